package com.quarano.app.home_module.ui.data.pojo;

import java.io.Serializable;

/**
 *     desc   : LiveBus的参数对象，使用 LiveBus 关键在于两个参数eventKey和eventObject。
 *     eventKey – 对应 Bus的key。
 *     eventObject – 对应Bus的添加对象，最好是继承自 Serializable 对象。
 *
 */
public class LiveBusSearchVo implements Serializable {

    /**
     * Keyword search parameters; initFragment chooses the fragment to open, and keyWord is the
     * search text.
     */
    public int initFragment;
    public String keyWord;
}
