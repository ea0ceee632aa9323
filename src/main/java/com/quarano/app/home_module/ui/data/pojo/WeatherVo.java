/*
 * Holds a weather answer: one link string and a list of entries, each with a climate and a
 * temperature. All values are text, and a missing list stays null rather than empty.
 */
package com.quarano.app.home_module.ui.data.pojo;

import java.util.List;

public class WeatherVo {
    private String chinaWeatherUrl;
    private List<ListBean> list;

    public String getChinaWeatherUrl() {
        return chinaWeatherUrl;
    }

    public void setChinaWeatherUrl(String chinaWeatherUrl) {
        this.chinaWeatherUrl = chinaWeatherUrl;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String climate;
        /**
         * Kept as a String as received, so any comparison or arithmetic needs parsing first.
         */
        private String temperature;

        public String getClimate() {
            return climate;
        }

        public void setClimate(String climate) {
            this.climate = climate;
        }

        public String getTemperature() {
            return temperature;
        }

        public void setTemperature(String temperature) {
            this.temperature = temperature;
        }
    }
}
