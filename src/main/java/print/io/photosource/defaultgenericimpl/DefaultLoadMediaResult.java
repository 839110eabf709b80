/*
 * Holds one page of loaded media: the items, whether more can be fetched, and an optional message.
 * Fields start as null/false and can be filled by the constructors, by the setters or by copying
 * another result through setResult. AsyncLoadMediaResult extends it to let a caller block until
 * the fields are filled.
 */
package print.io.photosource.defaultgenericimpl;

import java.util.List;

import print.io.photosource.defaultgenericimpl.items.Item;

public class DefaultLoadMediaResult implements DefaultPhotoSourceNavigator.LoadMediaResult {
	
	private List<? extends Item> items;
	
	/**
	 * Reported through hasMoreMedia; false unless a constructor or setter gives true.
	 */
	private boolean hasMore;
	
	private String message;
	
	public DefaultLoadMediaResult() {
	}
	
	public DefaultLoadMediaResult(String message) {
		this.message = message;
	}
	
	public DefaultLoadMediaResult(List<? extends Item> items) {
		this.items = items;
	}
	
	public DefaultLoadMediaResult(List<? extends Item> items, boolean hasMore) {
		this.items = items;
		this.hasMore = hasMore;
	}
	
	public DefaultLoadMediaResult(List<? extends Item> items, boolean hasMore, String message) {
		this.items = items;
		this.hasMore = hasMore;
		this.message = message;
	}
	
	@Override
	public List<? extends Item> getItems() {
		return items;
	}
	
	@Override
	public String getMessage() {
		return message;
	}
	
	@Override
	public boolean hasMoreMedia() {
		return hasMore;
	}
	
	public void setHasMoreMedia(boolean hasMore) {
		this.hasMore = hasMore;
	}
	
	public void setItems(List<? extends Item> items) {
		this.items = items;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	/**
	 * Copies all three fields from another result; a null result leaves this one unchanged rather
	 * than clearing it.
	 */
	public void setResult(DefaultPhotoSourceNavigator.LoadMediaResult result) {
		if (result != null) {
			this.items = result.getItems();
			this.hasMore = result.hasMoreMedia();
			this.message = result.getMessage();
		}
	}
}
