package cip.app;

/**
 * A named state of an item with a number of its own, for example the state of a call item.
 */
public class ItemState extends NamedState {

    public static final ItemState NORMAL = new ItemState("NORMAL");
    public static final ItemState HIGHLIGHTED = new ItemState("HIGHLIGHTED");
    public static final ItemState DISABLED = new ItemState("DISABLED");

    protected ItemState(String name) {
        super(name);
    }

}
