package unnamed;

/**
 * The dialog handed back to DimensionDialog callbacks; BaseDialogFragment under another name.
 */
public abstract class BaseDialog extends BaseDialogFragment
{
}
