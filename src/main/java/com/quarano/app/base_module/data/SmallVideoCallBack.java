/*
 * A serializable holder for a list of HomeNewsVo and an int position.
 */
package com.quarano.app.base_module.data;

import java.io.Serializable;
import java.util.List;

public class SmallVideoCallBack implements Serializable{
    public int position;
    public List<HomeNewsVo> list;
}
