/*
 * Holds a closed set of fonts, each carrying three independent strings: a .ttf file name, a
 * display name and a lowercase server name. The static getFont lookup turns a name string into a
 * constant by matching it case-insensitively against server names, with two extra aliases for Open
 * Sans Regular. Any name it cannot match, including null, is logged through LogUtil and resolved
 * to OPEN_SANS_REGULAR, so callers always get a non-null constant back.
 */
package print.io.beans.producttemplate;

import unnamed.LogUtil;

/**
 * Each constant overrides the three abstract getters in its own body, which makes every constant
 * an anonymous subclass; code that compares classes should use getDeclaringClass() rather than
 * getClass().
 */
public enum Font
{
	/**
	 * The three strings per constant are not derived from each other or from the constant name, so
	 * a new constant must supply all three by hand; for example CARTOONIST pairs Cartoonist.ttf
	 * with SFCartoonistHand and cartoonist.
	 */
	ACTION_MAN
	{
		@Override public String getFileName() { return "Action_Man.ttf"; }
		@Override public String getDisplayName() { return "ActionMan"; }
		@Override public String getServerName() { return "action_man"; }
	},
	ALEX_BRUSH_REGULAR
	{
		@Override public String getFileName() { return "AlexBrush.ttf"; }
		@Override public String getDisplayName() { return "AlexBrush-Regular"; }
		@Override public String getServerName() { return "alexbrush"; }
	},
	ALLER
	{
		@Override public String getFileName() { return "Aller.ttf"; }
		@Override public String getDisplayName() { return "Aller"; }
		@Override public String getServerName() { return "aller"; }
	},
	AMELIE
	{
		@Override public String getFileName() { return "Amelie.ttf"; }
		@Override public String getDisplayName() { return "Amelie"; }
		@Override public String getServerName() { return "amelie"; }
	},
	AVENIR_LT_BOOK
	{
		@Override public String getFileName() { return "AvenirBook.ttf"; }
		@Override public String getDisplayName() { return "AvenirLT-Book"; }
		@Override public String getServerName() { return "avenirbook"; }
	},
	BARBIE_MEDIUM_ITALIC
	{
		@Override public String getFileName() { return "Barbie.ttf"; }
		@Override public String getDisplayName() { return "BarbieMediumItalic"; }
		@Override public String getServerName() { return "barbie"; }
	},
	BELLEROSE_LIGHT
	{
		@Override public String getFileName() { return "Bellerose.ttf"; }
		@Override public String getDisplayName() { return "BelleroseLight"; }
		@Override public String getServerName() { return "bellerose"; }
	},
	BOOKMAN
	{
		@Override public String getFileName() { return "Bookman.ttf"; }
		@Override public String getDisplayName() { return "Bookman"; }
		@Override public String getServerName() { return "bookman"; }
	},
	CAPTURE_IT
	{
		@Override public String getFileName() { return "Capture.ttf"; }
		@Override public String getDisplayName() { return "Captureit"; }
		@Override public String getServerName() { return "capture"; }
	},
	CARTOONIST
	{
		@Override public String getFileName() { return "Cartoonist.ttf"; }
		@Override public String getDisplayName() { return "SFCartoonistHand"; }
		@Override public String getServerName() { return "cartoonist"; }
	},
	CARTOONIST_BOLD
	{
		@Override public String getFileName() { return "CartoonistBold.ttf"; }
		@Override public String getDisplayName() { return "SFCartoonistHandSC-Bold"; }
		@Override public String getServerName() { return "cartoonistbold"; }
	},
	CARTOONIST_ITALIC
	{
		@Override public String getFileName() { return "CartoonistItalic.ttf"; }
		@Override public String getDisplayName() { return "SFCartoonistHandSC-Italic"; }
		@Override public String getServerName() { return "cartoonistitalic"; }
	},
	CHALK_DUST
	{
		@Override public String getFileName() { return "Chalkdust.ttf"; }
		@Override public String getDisplayName() { return "ChalkDustRegularSWFTE"; }
		@Override public String getServerName() { return "chalkdust"; }
	},
	COLLEGE
	{
		@Override public String getFileName() { return "College.ttf"; }
		@Override public String getDisplayName() { return "College"; }
		@Override public String getServerName() { return "college"; }
	},
	FUTURA_BOLD
	{
		@Override public String getFileName() { return "FuturaBold.ttf"; }
		@Override public String getDisplayName() { return "Futura-Bold"; }
		@Override public String getServerName() { return "futurabold"; }
	},
	INTERSTATE
	{
		@Override public String getFileName() { return "Interstate.ttf"; }
		@Override public String getDisplayName() { return "Interstate-Black"; }
		@Override public String getServerName() { return "interstate"; }
	},
	LOBSTER_TWO
	{
		@Override public String getFileName() { return "Lobster.ttf"; }
		@Override public String getDisplayName() { return "LobsterTwo"; }
		@Override public String getServerName() { return "lobster"; }
	},
	MARKER_FELT_NORMAL
	{
		@Override public String getFileName() { return "Markerfelt.ttf"; }
		@Override public String getDisplayName() { return "MarkerFeltNormal"; }
		@Override public String getServerName() { return "markerfelt"; }
	},
	OLD_NEWSPAPER_TYPES
	{
		@Override public String getFileName() { return "Oldnewspaper.ttf"; }
		@Override public String getDisplayName() { return "OldNewspaperTypes"; }
		@Override public String getServerName() { return "oldnewspaper"; }
	},
	ONE_DIRECTION
	{
		@Override public String getFileName() { return "OneDirection.ttf"; }
		@Override public String getDisplayName() { return "OneDirection"; }
		@Override public String getServerName() { return "onedirection"; }
	},
	PACIFICO_REGULAR
	{
		@Override public String getFileName() { return "Pacifico.ttf"; }
		@Override public String getDisplayName() { return "Pacifico-Regular"; }
		@Override public String getServerName() { return "pacifico"; }
	},
	RALEWAY_MEDIUM
	{
		@Override public String getFileName() { return "Raleway-Medium.ttf"; }
		@Override public String getDisplayName() { return "Raleway-Medium"; }
		@Override public String getServerName() { return "raleway-medium"; }
	},
	/**
	 * Unlike its file and server names, this display name drops the -Regular suffix, so
	 * getFont("Raleway") matches nothing (only server names are compared) and falls back to Open
	 * Sans Regular.
	 */
	RALEWAY_REGULAR
	{
		@Override public String getFileName() { return "Raleway-Regular.ttf"; }
		@Override public String getDisplayName() { return "Raleway"; }
		@Override public String getServerName() { return "raleway-regular"; }
	},
	SIGNET_ROUNDHAND_ITALIC
	{
		@Override public String getFileName() { return "SignetHand.ttf"; }
		@Override public String getDisplayName() { return "SignetRoundhand-Italic"; }
		@Override public String getServerName() { return "signethand"; }
	},
	WALTER
	{
		@Override public String getFileName() { return "Walter.ttf"; }
		@Override public String getDisplayName() { return "Walter"; }
		@Override public String getServerName() { return "walter"; }
	},
	OPEN_SANS_BOLD
	{
		@Override public String getFileName() { return "OpenSans-Bold.ttf"; }
		@Override public String getDisplayName() { return "OpenSans-Bold"; }
		@Override public String getServerName() { return "opensans-bold"; }
	},
	OPEN_SANS_BOLD_ITALIC
	{
		@Override public String getFileName() { return "OpenSans-BoldItalic.ttf"; }
		@Override public String getDisplayName() { return "OpenSans-BoldItalic"; }
		@Override public String getServerName() { return "opensans-bolditalic"; }
	},
	OPEN_SANS_EXTRABOLD
	{
		@Override public String getFileName() { return "OpenSans-ExtraBold.ttf"; }
		@Override public String getDisplayName() { return "OpenSans-Extrabold"; }
		@Override public String getServerName() { return "opensans-extrabold"; }
	},
	OPEN_SANS_EXTRABOLD_ITALIC
	{
		@Override public String getFileName() { return "OpenSans-ExtraBoldItalic.ttf"; }
		@Override public String getDisplayName() { return "OpenSans-ExtraboldItalic"; }
		@Override public String getServerName() { return "opensans-extrabolditalic"; }
	},
	OPEN_SANS_ITALIC
	{
		@Override public String getFileName() { return "OpenSans-Italic.ttf"; }
		@Override public String getDisplayName() { return "OpenSans-Italic"; }
		@Override public String getServerName() { return "opensans-italic"; }
	},
	OPEN_SANS_LIGHT_ITALIC
	{
		@Override public String getFileName() { return "OpenSans-LightItalic.ttf"; }
		@Override public String getDisplayName() { return "OpenSansLight-Italic"; }
		@Override public String getServerName() { return "opensans-lightitalic"; }
	},
	/**
	 * This is the fallback constant returned by getFont; its server name is plain opensans, not
	 * opensans-regular, which is why getFont special-cases that spelling.
	 */
	OPEN_SANS_REGULAR
	{
		@Override public String getFileName() { return "OpenSans-Regular.ttf"; }
		@Override public String getDisplayName() { return "OpenSans"; }
		@Override public String getServerName() { return "opensans"; }
	},
	OPEN_SANS_SEMIBOLD
	{
		@Override public String getFileName() { return "OpenSans-Semibold.ttf"; }
		@Override public String getDisplayName() { return "OpenSans-Semibold"; }
		@Override public String getServerName() { return "opensans-semibold"; }
	},
	OPEN_SANS_SEMIBOLD_ITALIC
	{
		@Override public String getFileName() { return "OpenSans-SemiboldItalic.ttf"; }
		@Override public String getDisplayName() { return "OpenSans-SemiboldItalic"; }
		@Override public String getServerName() { return "opensans-semibolditalic"; }
	},
	/**
	 * The semicolon closes the constant list and is required because abstract methods and a static
	 * method follow it.
	 */
	;

	/**
	 * Declaring these abstract makes the compiler reject any constant that leaves out one of the
	 * three overrides.
	 */
	public abstract String getDisplayName();
	public abstract String getServerName();
	public abstract String getFileName();

	/** Looks a font up by its server name; unknown or null names fall back to Open Sans Regular. */
	public static Font getFont(String name)
	{
		// A null name skips all matching and drops straight to the log-and-fallback path, where
		// string concatenation prints it as null rather than throwing.
		if (name != null)
		{
			// Checked before the loop because neither alias equals any server name: "Open Sans"
			// contains a space, and OPEN_SANS_REGULAR's server name lacks the -regular suffix.
			if (name.equalsIgnoreCase("open sans") || name.equalsIgnoreCase("opensans-regular"))
			{
				return OPEN_SANS_REGULAR;
			}
			// Linear scan in declaration order; the server names shown are all distinct, so order
			// does not change the result, but a duplicate added later would lose to the earlier
			// constant. For example, getFont("Pacifico") equals pacifico ignoring case and returns
			// PACIFICO_REGULAR.
			for (Font font : values())
			{
				// Only server names take part here, so a display name such as AlexBrush-Regular or
				// a file name such as AlexBrush.ttf never matches.
				if (font.getServerName().equalsIgnoreCase(name))
				{
					return font;
				}
			}
		}
		// Reached both for null and for any unmatched name; logging does not stop the method, so
		// the caller gets the fallback constant rather than an exception.
		LogUtil.log(Font.class, "Font " + name + " not found");
		// Because a constant is returned instead of null, callers cannot tell a fallback from a
		// real Open Sans request except through this log line.
		return OPEN_SANS_REGULAR;
	}
}
