/*
 * Not an AMap SDK class: the data behind the stand-ins for the AMap search SDK (Inputtips,
 * PoiSearch), which is not served here. A short list of real places and the keyword/city match
 * both searches use, and the main-thread handler they answer on (after the call has returned,
 * as the SDK answers).
 */
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class PlaceList {

    /** Result code for a search with results (or none found). */
    public static final int CODE_OK = AMapException.CODE_AMAP_SUCCESS;
    /** Result code for a search with an empty keyword. */
    public static final int CODE_EMPTY_KEYWORD = 1901;

    public static final class Place {
        public final String name, city, cityCode, cityAdCode, district, address, adCode;
        public final double latitude, longitude;

        Place(String name, String city, String cityCode, String cityAdCode, String district,
              String address, String adCode, double latitude, double longitude) {
            this.name = name;
            this.city = city;
            this.cityCode = cityCode;
            this.cityAdCode = cityAdCode;
            this.district = district;
            this.address = address;
            this.adCode = adCode;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        /** A city given as name (北京, 北京市), city code (010) or adcode (110100, or the district's). */
        public boolean inCity(String c) {
            return c == null || c.isEmpty() || city.contains(c) || c.equals(cityCode)
                    || c.equals(cityAdCode) || c.equals(adCode);
        }

        /** The keyword is part of the name, the address or the district. */
        public boolean matches(String keyword) {
            return name.contains(keyword) || address.contains(keyword) || district.contains(keyword);
        }
    }

    // name, city, city code, city adcode, district, address, district adcode, latitude, longitude
    public static final List<Place> PLACES = Collections.unmodifiableList(Arrays.asList(
            new Place("天安门", "北京市", "010", "110100", "北京市东城区", "东长安街", "110101", 39.908823, 116.397470),
            new Place("故宫博物院", "北京市", "010", "110100", "北京市东城区", "景山前街4号", "110101", 39.916345, 116.397155),
            new Place("天坛公园", "北京市", "010", "110100", "北京市东城区", "天坛路甲1号", "110101", 39.882242, 116.406568),
            new Place("北京西站", "北京市", "010", "110100", "北京市丰台区", "莲花池东路118号", "110106", 39.894910, 116.321592),
            new Place("颐和园", "北京市", "010", "110100", "北京市海淀区", "新建宫门路19号", "110108", 39.999982, 116.275461),
            new Place("北京大学", "北京市", "010", "110100", "北京市海淀区", "颐和园路5号", "110108", 39.992894, 116.310425),
            new Place("国家体育场(鸟巢)", "北京市", "010", "110100", "北京市朝阳区", "国家体育场南路1号", "110105", 39.992949, 116.396860),
            new Place("外滩", "上海市", "021", "310100", "上海市黄浦区", "中山东一路", "310101", 31.240018, 121.490317),
            new Place("东方明珠广播电视塔", "上海市", "021", "310100", "上海市浦东新区", "世纪大道1号", "310115", 31.239703, 121.499718),
            new Place("武侯祠", "成都市", "028", "510100", "四川省成都市武侯区", "武侯祠大街231号", "510107", 30.646190, 104.047940),
            new Place("大雁塔", "西安市", "029", "610100", "陕西省西安市雁塔区", "雁塔南路大慈恩寺内", "610113", 34.219960, 108.964170),
            new Place("二七纪念塔", "郑州市", "0371", "410100", "河南省郑州市二七区", "二七广场", "410103", 34.753700, 113.668400)
    ));

    private static Handler mainHandler;

    private PlaceList() {
    }

    /** The places whose name, address or district holds keyword, in list order (keyword trimmed). */
    public static List<Place> find(String keyword) {
        List<Place> found = new ArrayList<>();
        String k = keyword == null ? "" : keyword.trim();
        if (k.isEmpty()) {
            return found;
        }
        for (Place place : PLACES) {
            if (place.matches(k)) {
                found.add(place);
            }
        }
        return found;
    }

    public static boolean isEmptyKeyword(String keyword) {
        return keyword == null || keyword.trim().isEmpty();
    }

    /** Runs answer on the main thread after the current call has returned. */
    public static synchronized void answerLater(Runnable answer) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(answer);
    }
}
