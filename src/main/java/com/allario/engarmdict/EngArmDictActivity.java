package com.allario.engarmdict;

import com.allario.dictlib.DictBaseActivity;

/**
 * The trial edition's dictionary screen: once the trial period is over, the first translation
 * shown in a process opens the purchase dialog.
 */
public class EngArmDictActivity extends DictBaseActivity {
	@Override
	public void checkPurchised() {
		if(!isTrialPeriod())
			showDialog(idPurchiseDlg);
	}

	@Override
	public boolean isDictionaryPro() {
		return false;
	}
}
