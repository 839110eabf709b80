/*
 * Reworks the confirm dialog as an upgrade prompt: after the parent builds its view, the no and
 * yes buttons are relabelled as keep and upgrade and the shipping upgrade message is set.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import print.io.R;

public class UpgradeDialog extends ConfirmDialog
{
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    this.noButton.setText(getString(R.string.keep));
    this.yesButton.setText(getString(R.string.upgrade));
    setMessage(getString(R.string.dialog_upgrade_shipping_message));
    return view;
  }
}
