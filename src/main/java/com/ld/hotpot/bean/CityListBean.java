/*
 * Models the province, city and area tree. A province has a code, a name and its cities; a city
 * has a code, a name and its areas; an area has only a code and a name. Readers walk it by list
 * index, as the address picker does.
 */
package com.ld.hotpot.bean;

import java.util.List;

public class CityListBean {
    private List<CityBean> city;
    private String code;
    private String name;

    public List<CityBean> getCity() {
        return city;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public static class CityBean {
        private List<AreaBean> area;
        private String code;
        private String name;

        public List<AreaBean> getArea() {
            return area;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public static class AreaBean {
            private String code;
            private String name;

            public String getCode() {
                return code;
            }

            public String getName() {
                return name;
            }
        }
    }
}
