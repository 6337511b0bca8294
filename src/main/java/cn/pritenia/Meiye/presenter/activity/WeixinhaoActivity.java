/*
 * Shows a screen whose only added content is a top bar with a back button and a title from the
 * weixinhao string resource.
 */
package cn.pritenia.Meiye.presenter.activity;

import android.view.View;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.view.topbar.SampleTopBar2;

public class WeixinhaoActivity extends BaseActivity {

	@Override
	protected View getTopBarView() {
		return this.createTopBar();
	}

	/**
	 * A new bar is built on each call. The right button has no icon, no text (resource 0) and no
	 * listener.
	 */
	protected SampleTopBar2 createTopBar() {
		return new SampleTopBar2(WeixinhaoActivity.this) {
			@Override
			protected int getLeftButtonIcon() {
				return R.drawable.icon_return;
			}

			@Override
			protected View.OnClickListener getLeftButtonClickListener() {
				return new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Closing the activity is the bar's only action.
						WeixinhaoActivity.this.finish();
					}
				};
			}

			@Override
			protected CharSequence getTitleText() {
				return WeixinhaoActivity.this.getString(R.string.weixinhao);
			}

			@Override
			protected int getRightButtonIcon() {
				return 0;
			}

			@Override
			protected int getRightButtonText() {
				return 0;
			}

			@Override
			protected View.OnClickListener getRightButtonClickListener() {
				return null;
			}

		};
	}
}
