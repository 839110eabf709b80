package unnamed;

/**
 * Yes/no dialog whose title carries styled text (setTitle takes a Spanned).
 */
public class SpannedTitleDialog extends ConfirmDialog
{
}
