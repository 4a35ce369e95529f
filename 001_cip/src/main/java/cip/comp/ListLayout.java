package cip.comp;

/**
 * Lays rows out one below the other: each row gets its index and the record where the previous
 * row ended.
 */
public class ListLayout
{
	private final QueueOwner owner;

	public ListLayout(QueueOwner owner)
	{
		this.owner = owner;
	}

	public QueueOwner getOwner()
	{
		return owner;
	}

	/**
	 * Assigns the rows their records, starting at viewport; null rows are skipped.
	 */
	public void arrange(ValueComponentApi[] rows, ViewState viewport)
	{
		if (rows == null || viewport == null)
			return;
		ViewState record;
		try {
			record = (ViewState) viewport.clone();
		} catch (CloneNotSupportedException e) {
			record = viewport;
		}
		for (int i = 0; i < rows.length; i++) {
			if (rows[i] == null)
				continue;
			ViewState next = rows[i].select(i, record);
			if (next != null)
				record = next;
		}
	}
}
