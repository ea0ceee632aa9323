/*
 * Maps a reverse-geocoding answer three levels deep: result, then addressComponent, then the
 * province and city names. Any level may stay null when its key is absent, so readers must check
 * result and addressComponent before reading a name.
 */
package com.quarano.app.main_module.vo;

/**
 * Geocoder answer (not wrapped in HttpResult): the province and city of a coordinate.
 */
public class LocationVo {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Only addressComponent is mapped from the result; no other key in it is kept here.
     */
    public static class ResultBean {
        private AddressComponentBean addressComponent;

        public AddressComponentBean getAddressComponent() {
            return addressComponent;
        }

        public void setAddressComponent(AddressComponentBean addressComponent) {
            this.addressComponent = addressComponent;
        }

        public static class AddressComponentBean {
            private String province;
            private String city;

            public String getProvince() {
                return province;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }
        }
    }
}
