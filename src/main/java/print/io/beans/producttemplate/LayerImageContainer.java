/*
 * Holds the image placed in one template layer: a bitmap, a 3x3 transform matrix, the source photo
 * data and a scale value. The state travels by Parcel, where writeToParcel and the private Parcel
 * constructor must keep the same field order. It also travels by JSON, where toJson and the
 * JSONObject constructor carry everything except the bitmap. copyFrom shares another container's
 * bitmap and photo but copies its matrix, and rescale builds a fresh container holding a centre
 * crop of a preview.
 */
package print.io.beans.producttemplate;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import print.io.beans.GenericPhoto;

import unnamed.Utils;

public class LayerImageContainer implements Parcelable, Cloneable {
	
	public Bitmap bitmap;
	public Matrix matrix;
	public GenericPhoto photoData;
	public int bitmapManagerScale;
	
	public LayerImageContainer() {
		bitmap = null;
		matrix = new Matrix();
		photoData = null;
		bitmapManagerScale = 1;
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them: scale, bitmap, nine matrix
	 * values, photo.
	 */
	private LayerImageContainer(Parcel in) {
		bitmapManagerScale = in.readInt();
		
		bitmap = in.readParcelable(Bitmap.class.getClassLoader());
		
		float[] values = new float[9];
		in.readFloatArray(values);
		matrix = new Matrix();
		matrix.setValues(values);
		
		photoData = in.readParcelable(GenericPhoto.class.getClassLoader());
	}
	
	/**
	 * Restores everything but the bitmap, which stays null. A missing scale key gives 0, not the 1
	 * of the no-argument constructor. A missing matrix array leaves the identity matrix, and
	 * absent entries inside it read as NaN from optDouble.
	 */
	public LayerImageContainer(JSONObject json) {
		bitmapManagerScale = json.optInt("bitmapManagerScale");
		matrix = new Matrix();
		JSONArray jMatrix = json.optJSONArray("matrix");
		if(jMatrix != null) {
			float[] values = new float[9];
			for(int i=0;i<9;++i) {
				values[i] = (float) jMatrix.optDouble(i);
			}
			matrix.setValues(values);
		}
		JSONObject jPhotoData = json.optJSONObject("photoData");
		if(jPhotoData != null) {
			photoData = new GenericPhoto(jPhotoData);
		}
	}
	
	@Override
	public Object clone() {
		return Utils.cloneObject(this);
	}
	
	
	public void copyFrom(LayerImageContainer objectToCopyFrom)
	{
		if ( objectToCopyFrom != null )
		{
			// the bitmap and photo data are shared, the matrix is copied
			if ( bitmap != objectToCopyFrom.bitmap )
			{
				Utils.releaseBitmap(bitmap);
			}
			bitmap = objectToCopyFrom.bitmap;

			// If the source has no matrix, this container keeps its own rather than taking null.
			if ( objectToCopyFrom.matrix != null )
			{
				matrix = new Matrix(objectToCopyFrom.matrix);
			}

			photoData = objectToCopyFrom.photoData;

			bitmapManagerScale = objectToCopyFrom.bitmapManagerScale;
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(bitmapManagerScale);
		
		dest.writeParcelable(bitmap, 0);
		
		// A null matrix is written as nine zeros, so the reader always finds a nine-value array.
		float[] values = new float[9];
		if(matrix != null) {
			matrix.getValues(values);
		}
		dest.writeFloatArray(values);
		
		dest.writeParcelable(photoData, 0);
	}
	
	public static final Parcelable.Creator<LayerImageContainer> CREATOR = new Parcelable.Creator<LayerImageContainer>() {
		@Override
		public LayerImageContainer createFromParcel(Parcel source) {
			return new LayerImageContainer(source);
		}
		
		@Override
		public LayerImageContainer[] newArray(int size) {
			return new LayerImageContainer[size];
		}
	};

	/**
	 * Ignores this container's fields and returns a new one. The preview is scaled to cover the
	 * layer's pixel size (layer size times density, rounded up), then cropped around its centre.
	 * For a 100x50 layer at density 2 (slot 200x100) and a 400x400 preview, the ratios are 0.5 and
	 * 0.25, so scale is 0.5. The preview becomes 200x200 and the crop starts at (0, 50). The
	 * matrix translates by (0, -100), then scales by 0.5, taking preview coordinates into the
	 * cropped bitmap.
	 */
	public LayerImageContainer rescale(Bitmap preview, Layer layer, float density) {
		LayerImageContainer ret = new LayerImageContainer();
		double layerWidth = Math.ceil(layer.getWidth()*density);
		double layerHeight = Math.ceil(layer.getHeight()*density);
		int imageWidth = preview.getWidth();
		int imageHeight = preview.getHeight();
		// How much we have to scale up the image in order to get at least size layerWidth x layerHeight.
		float scale = (float)Math.max(layerWidth/imageWidth, layerHeight/imageHeight);
		Bitmap scaled;
		int offsetX, offsetY;
		if(layerWidth/imageWidth >= layerHeight/imageHeight) {
			scaled = Bitmap.createScaledBitmap(preview, (int)(imageWidth*layerWidth/imageWidth), (int)(imageHeight*layerWidth/imageWidth), true);
			offsetX = (int)((imageWidth*layerWidth/imageWidth-layerWidth)/2);
			offsetY = (int)((imageHeight*layerWidth/imageWidth-layerHeight)/2);
		} else {
			scaled = Bitmap.createScaledBitmap(preview, (int)(imageWidth*layerHeight/imageHeight), (int)(imageHeight*layerHeight/imageHeight), true);
			offsetX = (int)((imageWidth*layerHeight/imageHeight-layerWidth)/2);
			offsetY = (int)((imageHeight*layerHeight/imageHeight-layerHeight)/2);
		}
		Log.i("RescalePreviewBitmap", "Scaled bitmap : "+scaled.getWidth()+" x "+scaled.getHeight());
		Log.i("RescalePreviewBitmap", "Offset: x="+offsetX+" y="+offsetY);
		Log.i("RescalePreviewBitmap", "Slot size: "+(int)layerWidth+" x "+(int)layerHeight);
		ret.bitmap = Bitmap.createBitmap(scaled, offsetX, offsetY, (int)layerWidth, (int)layerHeight);
		ret.matrix = new Matrix();
		ret.matrix.setTranslate(-offsetX/scale, -offsetY/scale);
		ret.matrix.postScale(scale, scale);
		return ret;
	}

	/**
	 * The bitmap is left out, and on a JSONException the partly filled object is still returned.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.putOpt("bitmapManagerScale", bitmapManagerScale);
			if(matrix != null) {
				JSONArray m = new JSONArray();
				float[] f = new float[9];
				matrix.getValues(f);
				for(float ff : f) {
					m.put(ff);
				}
				json.putOpt("matrix", m);
			}
			if(photoData != null) {
				json.putOpt("photoData", photoData.toJson());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
