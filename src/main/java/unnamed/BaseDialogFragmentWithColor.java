package unnamed;

/**
 * Base of the color picker; BaseDialogFragment under another name.
 */
public abstract class BaseDialogFragmentWithColor extends BaseDialogFragment
{
}
