/*
 * Parses one layer description from a JSON object into fields and writes them back under the same
 * keys with toJson. Type and font alignments are matched case-insensitively against fixed words.
 * toJson writes enum constant names such as IMAGE, which that case-insensitive match reads back.
 * Missing strings become empty and missing numbers become 0.
 */
package print.io.beans.producttemplate;

import org.json.JSONException;
import org.json.JSONObject;

public class LayerResponse
{
    private String id;
    private Layer.LayerType type;
    private int zIndex;
    private int x1;
    private int y1;
    private int x2;
    private int y2;
    private String color;
    private String fontName;
    private int fontSize;
    private Layer.FontHAlignment fontHAlignment;
    private Layer.FontVAlignment fontVAlignment;
    private String defaultText;
    private String backgroundImageUrl;
    private String overlayImageUrl;
	private boolean includeInPrint;

    public LayerResponse(final JSONObject json)
    {
        this.id = json.optString("Id");
        
        // An unmatched or missing type leaves type null and includeInPrint false, since only the
        // matching branches set either field.
        final String layerType = json.optString("Type");
        if(layerType.equalsIgnoreCase("image"))
        {
            this.type = Layer.LayerType.IMAGE;
			this.includeInPrint = json.optBoolean("IncludeInPrint", true);
        }
        else if(layerType.equalsIgnoreCase("design"))
        {
            this.type = Layer.LayerType.DESIGN;
			// Design layers default to being left out of print, while image and text layers
			// default to being included.
			this.includeInPrint = json.optBoolean("IncludeInPrint", false);
        }
        else if(layerType.equalsIgnoreCase("text"))
        {
            this.type = Layer.LayerType.TEXT;
			this.includeInPrint = json.optBoolean("IncludeInPrint", true);
        }
        
        this.zIndex = json.optInt("ZIndex");
        
        this.x1 = json.optInt("X1");
        this.y1 = json.optInt("Y1");
        this.x2 = json.optInt("X2");
        this.y2 = json.optInt("Y2");
        
        this.color = json.optString("Color");
        this.fontName = json.optString("FontName");
        this.fontSize = json.optInt("FontSize");
        
        final String layerFontHAlign = json.optString("FontHAlignment");
        // Values other than left, center or right leave fontHAlignment null, so toJson then omits
        // the key. Vertical alignment works the same way with top, middle and bottom.
        if(layerFontHAlign.equalsIgnoreCase("left"))
        {
            this.fontHAlignment = Layer.FontHAlignment.LEFT;
        }
        else if(layerFontHAlign.equalsIgnoreCase("center"))
        {
            this.fontHAlignment = Layer.FontHAlignment.CENTER;
        }
        else if(layerFontHAlign.equalsIgnoreCase("right"))
        {
            this.fontHAlignment = Layer.FontHAlignment.RIGHT;
        }
        
        final String layerFontVAlign = json.optString("FontVAlignment");
        if(layerFontVAlign.equalsIgnoreCase("top"))
        {
            this.fontVAlignment = Layer.FontVAlignment.TOP;
        }
        else if(layerFontVAlign.equalsIgnoreCase("middle"))
        {
            this.fontVAlignment = Layer.FontVAlignment.MIDDLE;
        }
        else if(layerFontVAlign.equalsIgnoreCase("bottom"))
        {
            this.fontVAlignment = Layer.FontVAlignment.BOTTOM;
        }
        
        this.defaultText = json.optString("DefaultText");
        
        this.backgroundImageUrl = json.optString("BackgroundImageUrl");
        
        this.overlayImageUrl = json.optString("OverlayImageUrl");
    }

    public String getDefaultText()
    {
        return defaultText;
    }

    public Layer.LayerType getType()
    {
        return type;
    }
    
    
    /**
     * putOpt skips null values, so Id and the other strings are always present, because optString
     * never yields null. Type and the alignments appear only when they were recognised.
     * IncludeInPrint is always written, so reparsing keeps its value instead of falling back to
     * the type's default.
     */
    public JSONObject toJson()
	{
		JSONObject json = new JSONObject();
		try
		{
			json.putOpt("Id", id);
			if(type != null)
			{
				json.putOpt("Type", type.name());
			}
			json.putOpt("ZIndex", zIndex);
			json.putOpt("X1", x1);
			json.putOpt("Y1", y1);
			json.putOpt("X2", x2);
			json.putOpt("Y2", y2);
			json.putOpt("Color", color);
			json.putOpt("FontName", fontName);
			json.putOpt("FontSize", fontSize);
			if(fontHAlignment != null)
			{
				json.putOpt("FontHAlignment", fontHAlignment.name());
			}
			if(fontVAlignment != null)
			{
				json.putOpt("FontVAlignment", fontVAlignment.name());
			}
			json.putOpt("DefaultText", defaultText);
			json.putOpt("BackgroundImageUrl", backgroundImageUrl);
			json.putOpt("OverlayImageUrl", overlayImageUrl);
			json.putOpt("IncludeInPrint", includeInPrint);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return json;
	}
}
