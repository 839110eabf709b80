/*
 * Lets a user pick an environment, a screen and a product from three spinners, builds a PIOConfig
 * from those picks and hands it to PIO, then opens the SDK's intro activity. onCreate must run
 * first, because onClickStart reads the spinner fields that onCreate sets.
 */
package social.printfest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import java.util.Arrays;

import print.io.ActivityIntro;
import print.io.PIO;
import print.io.PIOConfig;
import print.io.PIOException;
import print.io.piopublic.Environment;
import print.io.piopublic.ProductType;
import print.io.piopublic.Screen;

import unnamed.EnvironmentSpinnerAdapter;
import unnamed.ProductSpinnerAdapter;
import unnamed.ScreenSpinnerAdapter;

/**
 * The example host's start: an environment, a screen to jump to and a product are chosen, and the
 * SDK is opened with a config made from them.
 */
public class ActivityExample extends Activity {

    private Spinner environmentSpinner;
    private Spinner screenSpinner;
    private Spinner productSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_example);
        environmentSpinner = (Spinner) findViewById(R.id.spinner_environment);
        environmentSpinner.setAdapter(new EnvironmentSpinnerAdapter(this));
        screenSpinner = (Spinner) findViewById(R.id.spinner_screen);
        screenSpinner.setAdapter(new ScreenSpinnerAdapter(this, Arrays.asList(Screen.values())));
        productSpinner = (Spinner) findViewById(R.id.spinner_product);
        productSpinner.setAdapter(new ProductSpinnerAdapter(this));
    }

    /**
     * Takes a View so it can serve as a click handler. The casts assume the three adapters return
     * Environment, Screen and ProductType items respectively; any other item type ends the click
     * with a ClassCastException.
     */
    public void onClickStart(View view) {
        PIOConfig config = new PIOConfig();
        config.setEnvironment((Environment) environmentSpinner.getSelectedItem());
        config.setJumpToScreen((Screen) screenSpinner.getSelectedItem());
        config.setProductFromApp((ProductType) productSpinner.getSelectedItem());
        // If PIO rejects the config, the stack trace is printed and the method returns, so the
        // intro activity is never opened after a refused config.
        try {
            PIO.setConfig(this, config);
        } catch (PIOException e) {
            e.printStackTrace();
            return;
        }
        // The SDK's launcher opens the screen to jump to, or the products screen when none is chosen.
        startActivity(new Intent(this, ActivityIntro.class));
    }
}
