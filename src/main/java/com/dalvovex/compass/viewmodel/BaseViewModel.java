/*
 * Empty abstract ViewModel base; its VM type parameter must itself extend ViewModel.
 */
package com.dalvovex.compass.viewmodel;

import androidx.lifecycle.ViewModel;

public abstract class BaseViewModel<VM extends ViewModel> extends ViewModel {
}
