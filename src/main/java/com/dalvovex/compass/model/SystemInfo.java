/*
 * A data-binding observable with no fields or methods of its own.
 */
package com.dalvovex.compass.model;

import androidx.databinding.BaseObservable;

public class SystemInfo extends BaseObservable {
}
