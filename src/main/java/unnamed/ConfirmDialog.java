/*
 * Shows a yes/no confirmation dialog and reports the choice to one optional listener. The yes
 * button reports true, while the no button and cancelling report false. onCreateView wires both
 * buttons to this object's onClick, which routes by view id.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import print.io.R;

public class ConfirmDialog extends DialogResult implements View.OnClickListener {
	
	protected Button noButton;
	protected Button yesButton;
	
	protected OnResultListener resultListener;
	
	private void notifyResult(boolean result) {
		if (resultListener != null) {
			resultListener.onResult(this, result);
		}
	}
	
	/**
	 * Dismisses before notifying. dismiss does not go through onCancel, so the listener hears
	 * false only once.
	 */
	private void onClickNo() {
		dismiss();
		notifyResult(false);
	}
	
	private void onClickYes() {
		dismiss();
		notifyResult(true);
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.dialog_confirm, container);
	}
	
	public void setResultListener(OnResultListener resultListener) {
		this.resultListener = resultListener;
	}

	public void setListener(OnResultListener listener) {
		setResultListener(listener);
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		notifyResult(false);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.button_yes) {
			onClickYes();
		} else if (id == R.id.button_no) {
			onClickNo();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		// Both ids must exist in the inflated layout; otherwise findViewById returns null and the
		// setOnClickListener calls below throw.
		noButton = (Button) v.findViewById(R.id.button_no);
		yesButton = (Button) v.findViewById(R.id.button_yes);
		
		noButton.setOnClickListener(this);
		yesButton.setOnClickListener(this);
		
		return v;
	}
	
	public interface OnResultListener {
		
		void onResult(DialogResult dialog, boolean result);
		
	}

	/**
	 * These nested interfaces add nothing to OnResultListener, so an instance of any of them can
	 * be passed to setResultListener or setListener.
	 */
	public interface Listener extends OnResultListener {
	}

	public interface ResultListener extends Listener {
	}

	public interface OnConfirmListener extends Listener {
	}

}
