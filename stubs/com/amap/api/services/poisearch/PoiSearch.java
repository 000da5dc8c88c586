/*
 * Stand-in for the AMap SDK's com.amap.api.services.poisearch.PoiSearch (not served here): finds
 * places in the short place list in PlaceList whose name, address or district holds the keyword,
 * in the query's city when one is given. searchPOIAsyn answers the listener on the main thread
 * after it has returned: code 1000 with a PoiResult holding the query's page of places (pages
 * start at 1); if the city has none but other cities do, no places and those cities as
 * suggestions; 1901 and no result for an empty keyword.
 */
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String query;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        /** keyword, POI category ("" for any; not used by the place list), city ("" for anywhere). */
        public Query(String query, String category, String city) {
            this.query = query;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public String getQueryString() {
            return query;
        }

        public String getCity() {
            return city;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getPageNum() {
            return pageNum;
        }
    }

    private final Query query;
    private OnPoiSearchListener listener;

    /** Throws AMapException when query is null. */
    public PoiSearch(Context context, Query query) throws AMapException {
        if (query == null) {
            throw new AMapException("query is null");
        }
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final OnPoiSearchListener target = listener;
        if (target == null) {
            return;
        }
        if (PlaceList.isEmptyKeyword(query.getQueryString())) {
            PlaceList.answerLater(() -> target.onPoiSearched(null, PlaceList.CODE_EMPTY_KEYWORD));
            return;
        }
        List<PlaceList.Place> inCity = new ArrayList<>();
        Map<String, SuggestionCity> otherCities = new LinkedHashMap<>();
        for (PlaceList.Place place : PlaceList.find(query.getQueryString())) {
            // Results here are always limited to the query's city, while the SDK limits them only
            // when the query asks for city limiting.
            if (place.inCity(query.getCity())) {
                inCity.add(place);
            } else if (!otherCities.containsKey(place.cityAdCode)) {
                otherCities.put(place.cityAdCode, new SuggestionCity(place.city, place.cityCode, place.cityAdCode));
            }
        }
        ArrayList<PoiItem> page = new ArrayList<>();
        int size = Math.max(1, query.getPageSize());
        int from = (Math.max(1, query.getPageNum()) - 1) * size;
        for (int i = from; i < inCity.size() && i < from + size; i++) {
            PlaceList.Place place = inCity.get(i);
            page.add(new PoiItem(new LatLonPoint(place.latitude, place.longitude), place.name, place.address));
        }
        List<SuggestionCity> suggestions = new ArrayList<>();
        if (inCity.isEmpty()) {
            suggestions.addAll(otherCities.values());
        }
        final PoiResult result = new PoiResult(query, page, suggestions);
        PlaceList.answerLater(() -> target.onPoiSearched(result, PlaceList.CODE_OK));
    }
}
