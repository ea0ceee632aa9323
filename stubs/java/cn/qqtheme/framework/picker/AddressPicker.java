/*
 * Keeps the chosen province, city and county as indices. makeCenterView builds the shown wheels
 * from them, and each wheel's change listener moves its own index and resets the lower ones to 0.
 * onSubmit reads the wheels back, resolves the indices to areas and calls the listener. An index
 * past its list gives an empty list or null, and a province index past the list ends submit with
 * no call.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.entity.Area;
import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

/**
 * Stand-in for AndroidPicker 1.5.x (cn.qqtheme.framework): linked province / city / county
 * wheels; choosing a province refills the cities, choosing a city the counties. A hidden province
 * wheel keeps the first province, a hidden county wheel reports no county (null), as does a city
 * without counties. Column weights apply to the shown wheels in order; a wheel without one gets
 * an equal share.
 */
public class AddressPicker extends WheelPicker {

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }

    private final List<Province> provinces;
    private boolean hideProvince;
    private boolean hideCounty;
    private float[] columnWeights = new float[0];
    private int provinceIndex;
    private int cityIndex;
    private int countyIndex;
    private NumberPicker provinceWheel;
    private NumberPicker cityWheel;
    private NumberPicker countyWheel;
    private OnAddressPickListener listener;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        super(activity);
        this.provinces = provinces == null ? new ArrayList<Province>() : provinces;
    }

    public void setHideProvince(boolean hideProvince) {
        this.hideProvince = hideProvince;
    }

    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    public void setColumnWeight(float firstColumnWeight, float secondColumnWeight) {
        this.columnWeights = new float[]{firstColumnWeight, secondColumnWeight};
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        this.listener = listener;
    }

    @Override
    protected View makeCenterView() {
        List<View> wheels = new ArrayList<>();
        provinceWheel = null;
        if (!hideProvince) {
            provinceWheel = makeWheel(names(provinces), provinceIndex);
            provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    provinceIndex = newVal;
                    cityIndex = 0;
                    countyIndex = 0;
                    setItems(cityWheel, names(cities()), 0);
                    refreshCounties();
                }
            });
            wheels.add(provinceWheel);
        }
        cityWheel = makeWheel(names(cities()), cityIndex);
        cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                cityIndex = newVal;
                countyIndex = 0;
                refreshCounties();
            }
        });
        wheels.add(cityWheel);
        countyWheel = null;
        if (!hideCounty) {
            countyWheel = makeWheel(names(counties()), countyIndex);
            countyWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    countyIndex = newVal;
                }
            });
            wheels.add(countyWheel);
        }
        float[] weights = new float[wheels.size()];
        for (int i = 0; i < weights.length; i++) {
            weights[i] = i < columnWeights.length ? columnWeights[i] : 1f / weights.length;
        }
        return makeRow(wheels.toArray(new View[0]), weights);
    }

    private void refreshCounties() {
        if (countyWheel != null) {
            setItems(countyWheel, names(counties()), 0);
        }
    }

    private List<City> cities() {
        List<City> cities = provinceIndex < provinces.size() ? provinces.get(provinceIndex).getCities() : null;
        return cities != null ? cities : new ArrayList<City>();
    }

    private List<County> counties() {
        List<City> cities = cities();
        List<County> counties = cityIndex < cities.size() ? cities.get(cityIndex).getCounties() : null;
        return counties != null ? counties : new ArrayList<County>();
    }

    private static List<String> names(List<? extends Area> areas) {
        List<String> names = new ArrayList<>();
        if (areas != null) {
            for (Area area : areas) {
                names.add(area.getAreaName());
            }
        }
        return names;
    }

    @Override
    protected void onSubmit() {
        if (provinceWheel != null) {
            provinceIndex = provinceWheel.getValue();
        }
        cityIndex = cityWheel.getValue();
        if (countyWheel != null) {
            countyIndex = countyWheel.getValue();
        }
        if (provinceIndex >= provinces.size()) {
            return;
        }
        Province province = provinces.get(provinceIndex);
        List<City> cities = cities();
        City city = cityIndex < cities.size() ? cities.get(cityIndex) : null;
        List<County> counties = counties();
        County county = !hideCounty && countyIndex < counties.size() ? counties.get(countyIndex) : null;
        if (listener != null) {
            listener.onAddressPicked(province, city, county);
        }
    }
}
