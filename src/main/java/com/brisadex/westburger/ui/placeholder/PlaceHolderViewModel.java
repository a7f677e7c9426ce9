/*
 * Empty ViewModel with no state, which place_holder looks up through ViewModelProvider.
 */
package com.brisadex.westburger.ui.placeholder;

import androidx.lifecycle.ViewModel;

public class PlaceHolderViewModel extends ViewModel {
}
