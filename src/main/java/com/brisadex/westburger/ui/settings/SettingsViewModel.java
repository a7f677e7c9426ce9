/*
 * An empty ViewModel for the settings screen that holds no state.
 */
package com.brisadex.westburger.ui.settings;

import androidx.lifecycle.ViewModel;

public class SettingsViewModel extends ViewModel {
}
