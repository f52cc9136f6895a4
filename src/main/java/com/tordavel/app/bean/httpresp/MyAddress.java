/*
 * Holds the saved addresses; each entry is Serializable, so one can be passed between screens
 * whole. getDetailAddress builds one line from the four region fields, while Address stays a
 * separate field.
 */
package com.tordavel.app.bean.httpresp;

import java.io.Serializable;
import java.util.List;

/**
 * 收货地址列表响应
 */
public class MyAddress extends BaseResponse {

    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    public static class DataBean implements Serializable {
        /**
         * A long id, read as 0 when the field was never set.
         */
        private long AddressId;
        private String Name;
        private String Mobile;
        private String Province;
        private String City;
        private String Area;
        private String Street;
        private String Address;
        /**
         * Primitive, so an entry without the flag reads as not default. The class does not stop
         * more than one entry from being default.
         */
        private boolean IsDefault;

        public long getAddressId() {
            return AddressId;
        }

        public void setAddressId(long AddressId) {
            this.AddressId = AddressId;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getMobile() {
            return Mobile;
        }

        public void setMobile(String Mobile) {
            this.Mobile = Mobile;
        }

        public String getProvince() {
            return Province;
        }

        public void setProvince(String Province) {
            this.Province = Province;
        }

        public String getCity() {
            return City;
        }

        public void setCity(String City) {
            this.City = City;
        }

        public String getArea() {
            return Area;
        }

        public void setArea(String Area) {
            this.Area = Area;
        }

        public String getStreet() {
            return Street;
        }

        public void setStreet(String Street) {
            this.Street = Street;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String Address) {
            this.Address = Address;
        }

        public boolean isIsDefault() {
            return IsDefault;
        }

        public void setIsDefault(boolean IsDefault) {
            this.IsDefault = IsDefault;
        }

        /**
         * Province, city, area and street joined (the list adds the address after it); a missing part
         * counts as "".
         */
        public String getDetailAddress() {
            StringBuilder sb = new StringBuilder();
            // Walks the four parts in fixed order, skipping nulls and adding no separator. For
            // example, Province "A", City null, Area "C" and Street "D" gives "ACD".
            for (String s : new String[]{Province, City, Area, Street}) {
                if (s != null) sb.append(s);
            }
            // With all four null the result is an empty string, never null.
            return sb.toString();
        }
    }
}
