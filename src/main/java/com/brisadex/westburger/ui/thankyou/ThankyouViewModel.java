/*
 * ViewModel with no fields or methods of its own; it adds nothing to ViewModel.
 */
package com.brisadex.westburger.ui.thankyou;

import androidx.lifecycle.ViewModel;

public class ThankyouViewModel extends ViewModel {

}
