/*
 * Nests three plain holders: the entry holds a result, the result holds an address component, and
 * the component holds the province and city strings, so a reader walks
 * getResult().getAddressComponent().getCity().
 */
package com.weldevo.zd.http.bean;

/**
 * The answer of an address lookup: its result holds the address components of the place.
 */
public class MapLocationEntry {

    private MapLocationBean result;

    public MapLocationBean getResult() {
        return result;
    }

    public void setResult(MapLocationBean result) {
        this.result = result;
    }

    public static class MapLocationBean {

        /**
         * Null until set, like every reference field here, so a caller chaining the getters should
         * check each level before reading the city or province.
         */
        private AddressComponent addressComponent;

        public AddressComponent getAddressComponent() {
            return addressComponent;
        }

        public void setAddressComponent(AddressComponent addressComponent) {
            this.addressComponent = addressComponent;
        }

        public static class AddressComponent {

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
