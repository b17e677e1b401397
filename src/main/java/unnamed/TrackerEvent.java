package unnamed;

/**
 * One analytics event (page, category, action, extra data) handed to GameMIDlet.tracker.
 */
public final class TrackerEvent
{
	public String page;
	public String category;
	public String action;
	public Object data;

	public TrackerEvent(String page, String category, String action, Object data)
	{
		this.page = page;
		this.category = category;
		this.action = action;
		this.data = data;
	}
}
