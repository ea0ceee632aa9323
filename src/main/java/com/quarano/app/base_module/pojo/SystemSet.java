/*
 * Holds app-wide settings for update checks and the selected city. getUp compares the server's
 * VersionVo with the installed versionCode and falls back to the isUp flag. getCity fills in a
 * fixed default city, and setCity accepts only names from a fixed list.
 */
package com.quarano.app.base_module.pojo;

import android.content.Context;
import android.content.pm.PackageInfo;

import cn.qqtheme.framework.entity.City;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SystemSet {
    private Context mContext;
    public SystemSet(Context context){
        mContext=context;
    }
    //版本更新相关
    private Boolean isUp=false;
    public Boolean getUp() {
        // With no version info, getUp reports no update regardless of isUp.
        if(versionVo==null){
            return   false;
        }
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            // For example, a server version of 12 against an installed versionCode of 10 returns
            // true, while 10 against 10 returns whatever setUp stored, which is false by default.
            if(versionVo.getVersion()>packageInfo.versionCode){
                return  true;
            }else {
                return isUp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isUp;
    }

    public void setUp(Boolean up) {
        isUp = up;
    }
    private VersionVo versionVo;

    public VersionVo getVersionVo() {
        return versionVo;
    }

    public void setVersionVo(VersionVo versionVo) {
        this.versionVo = versionVo;
    }

    private City city;
    public City getCity() {
        // The default area id and name are created once, stored, and returned on every later call
        // until setCity replaces them.
        if(city==null){
            City city=new City();
            city.setAreaId("510100");
            city.setAreaName("成都市");
            this.city=city;
        }
        return city;
    }

    public void setCity(City city) {
        List<String> list=getDefultAddress();
        if(list!=null&&!list.isEmpty()){
           // A name outside the list keeps the current city, or the default if none has been set
           // yet. A null city throws a NullPointerException here.
           if(!list.contains(city.getAreaName())){
               city=getCity();
           }
        }
        this.city = city;
    }
    /**
     * Returns a fresh list on each call, holding four city names both bare and with the 市 suffix,
     * so either spelling passes setCity.
     */
    public  List<String>  getDefultAddress(){
        List<String> list=new ArrayList<>();
        list.addAll(Arrays.asList("北京","上海","广州","成都","北京市","上海市","广州市","成都市"));
        return list;
    }
}
