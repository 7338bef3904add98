/*
 * View callbacks that receive the country list, or a failure signal.
 */
package com.zenvavik.app.wallet.interfaces;

import com.zenvavik.app.bean.wallet.GetCountry;

public interface IGetCountryView {
    void getCountrySuccess(GetCountry country);
    void getCountryFailed();
}
