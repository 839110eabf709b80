/*
 * Country chooser dialog under DialogFactory's name; its Listener is CountryChosenListener.
 */
package unnamed;

/**
 * The country chooser under the name DialogFactory uses.
 */
public class CountryDialog extends CountryChooserDialog
{
    public interface Listener extends CountryChosenListener
    {
    }
}
