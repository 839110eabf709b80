package unnamed;

/**
 * The dialog fragment that tasks keep and dismiss; BaseDialogFragment under the name task code uses.
 */
public abstract class AppDialogFragment extends BaseDialogFragment
{
}
