/*
 * Stand-in for the AMap SDK's com.amap.api.services.help.Inputtips (not served here): completes
 * typed text from the short place list in PlaceList (name, address or district holding the text,
 * in the query's city if one is given). requestInputtipsAsyn answers the listener on the main
 * thread after it has returned: code 1000 with the tips (maybe none), 1901 with an empty list
 * for an empty keyword.
 */
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.PlaceList;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final InputtipsListener target = listener;
        final List<Tip> tips = new ArrayList<>();
        final int code;
        if (PlaceList.isEmptyKeyword(query.getKeyword())) {
            code = PlaceList.CODE_EMPTY_KEYWORD;
        } else {
            code = PlaceList.CODE_OK;
            for (PlaceList.Place place : PlaceList.find(query.getKeyword())) {
                // Tips here keep only places in the query's city, while the SDK treats the city
                // only as a preference unless city limiting is turned on.
                if (place.inCity(query.getCity())) {
                    tips.add(new Tip(place.name, place.address));
                }
            }
        }
        if (target != null) {
            PlaceList.answerLater(() -> target.onGetInputtips(tips, code));
        }
    }
}
