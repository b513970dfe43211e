/*
 * Runnable that ThirdLoginSubmitTask posts to the UI thread when the server reports the
 * third-party account as already bound; it stores the returned user through AccountFacade.
 */
package cn.callalin.android.account.activity;

import cn.callalin.android.account.AccountFacade;
import cn.callalin.android.account.api.data.ThirdLoginResponse;

class BindSuccessTask implements Runnable {

		final ThirdLoginSubmitTask outer;
		final ThirdLoginResponse response;

		BindSuccessTask(ThirdLoginSubmitTask outer, ThirdLoginResponse response) {
			this.outer = outer;
			this.response = response;
        }

        @Override
		public void run() {
			AccountFacade.setUser(response);
        }
	}
