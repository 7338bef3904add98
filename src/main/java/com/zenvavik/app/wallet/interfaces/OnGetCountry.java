/*
 * Model-side callback that delivers the country list, or reports a failure.
 */
package com.zenvavik.app.wallet.interfaces;

import com.zenvavik.app.bean.wallet.GetCountry;

public interface OnGetCountry {
    void getCountrySuccess(GetCountry countries);

    void getCountryFailed();
}
