/*
 * Icon maps kept one per application id, with at most one marked active in a static field.
 * resourceMap links IconRegistry names to skin images, and cache holds ten NamedState slots; both
 * are shared by all instances. loadResource maps a registered icon to a copy of its skin image, or
 * stores a copy of the bad-image placeholder. storeEntry also records the object in the instance's
 * entries, so activate can map those entries again with their objects when the cache becomes
 * active. deactivate maps each entry alone and clears the active field.
 */
package cip.service;

import cip.app.NamedState;
import cip.comp.IconMapBase;
import cip.g3.display.AnimatedGraphic;
import cip.g3.display.Resource;
import cip.g3.display.Skin;

import java.util.Enumeration;
import java.util.Hashtable;

final class ServiceCache extends IconMapBase
{
	/**
	 * getCache checks bounds, but loadResource and storeEntry write slots directly, so their index
	 * must be 0 to 9.
	 */
	private static NamedState[] cache = new NamedState[10];
	private static final Hashtable resourceMap = new Hashtable(27);
	private static ServiceCache active;
	/** One cache per application id. */
	private static final Hashtable stores = new Hashtable();

	private Hashtable entries = new Hashtable(10);

	static
	{
		// maps resource keys to the skin images they stand for
		if (ServiceUtils.isEnabled())
		{
			resourceMap.put(IconRegistry.secureCallIcon.getName(), Skin.iconSecureCall);
			resourceMap.put(IconRegistry.connectedIcon.getName(), Skin.iconConnected);
			resourceMap.put(IconRegistry.authenticatedCallIcon.getName(), Skin.iconAuthenticatedCall);
			resourceMap.put(IconRegistry.onHookIcon.getName(), Skin.iconOnHook);
			resourceMap.put(IconRegistry.offHookIcon.getName(), Skin.iconOffHook);
			resourceMap.put(IconRegistry.inUseIcon.getName(), Skin.iconInUse);
			resourceMap.put(IconRegistry.headsetIcon.getName(), Skin.iconHeadset);
			resourceMap.put(IconRegistry.handsetIcon.getName(), Skin.iconHandset);
			resourceMap.put(IconRegistry.speakerIcon.getName(), Skin.iconSpeaker);
			resourceMap.put(IconRegistry.lockedIcon.getName(), Skin.lockedImage);
			resourceMap.put(IconRegistry.unlockedIcon.getName(), Skin.unlockedImage);
			resourceMap.put(IconRegistry.checkedIcon.getName(), Skin.checkedImage);
			resourceMap.put(IconRegistry.uncheckedIcon.getName(), Skin.uncheckedImage);
			resourceMap.put(IconRegistry.radioButtonOnIcon.getName(), Skin.radioOnImage);
			resourceMap.put(IconRegistry.radioButtonOffIcon.getName(), Skin.radioOffImage);
			resourceMap.put(IconRegistry.messagesIcon.getName(), Skin.messagesImage);
			resourceMap.put(IconRegistry.directoriesIcon.getName(), Skin.directoriesImage);
			resourceMap.put(IconRegistry.servicesIcon.getName(), Skin.servicesImage);
			resourceMap.put(IconRegistry.settingsIcon.getName(), Skin.settingsImage);
			resourceMap.put(IconRegistry.helpIcon.getName(), Skin.helpImage);
			resourceMap.put(IconRegistry.ringInAnimation.getName(), Skin.iconRinging);
			resourceMap.put(IconRegistry.holdAnimation.getName(), Skin.iconHold);
			resourceMap.put(IconRegistry.messageWaitingAnimation.getName(), Skin.iconMessageWaiting);
			resourceMap.put(IconRegistry.streamingRxAnimation.getName(), Skin.iconStreamingRx);
			resourceMap.put(IconRegistry.streamingTxAnimation.getName(), Skin.iconStreamingTx);
			resourceMap.put(IconRegistry.streamRxTxAnimation.getName(), Skin.iconStreamingRxTx);
			resourceMap.put(IconRegistry.throbberAnimation.getName(), Skin.iconThrobber);
			resourceMap.put(IconRegistry.remoteHoldAnimation.getName(), Skin.iconRemoteHold);
		}
	}

	@Override
	protected void mapIcons() {}

	@Override
	protected void mapDefaults()
	{
		// The active cache maps each filled slot alone and then empties it. Any other cache maps
		// its recorded entries on the active cache.
		if (equals(active))
		{
			for (int i = 0; i < cache.length; i++)
			{
				if (cache[i] != null)
				{
					map(cache[i]);
					cache[i] = null;
				}
			}
		}
		else
		{
			Enumeration e = entries.keys();
			while (e.hasMoreElements())
			{
				NamedState entry = (NamedState) e.nextElement();
				active.map(entry);
			}
		}
	}

	/** The cache of an application, made on first use. */
	static ServiceCache getInstance(int appId)
	{
		// Integer keys compare by value, so equal ids always reach the same store until release
		// removes it.
		ServiceCache store = (ServiceCache) stores.get(new Integer(appId));
		if (store == null)
		{
			store = new ServiceCache();
			stores.put(new Integer(appId), store);
		}
		return store;
	}

	/** The application's overview starts: its cache becomes the active one. */
	void load(Object definition)
	{
		start();
		activate(this);
	}

	/** The application's overview stops: the slots are emptied and the cache dropped. */
	void release(int appId)
	{
		// Only the active cache is stopped and deactivated, but the store is removed from the
		// table in either case, so the next getInstance for that id makes a new one.
		if (equals(active))
		{
			stop();
			deactivate(this);
		}
		stores.remove(new Integer(appId));
	}

	protected static NamedState getCache(int index)
	{
		if (index >= 0 && index < cache.length)
			return cache[index];
		return null;
	}

	protected static void activate(final ServiceCache next)
	{
		// Activating the cache that is already active does nothing. Otherwise the previous cache
		// is deactivated first, then each of the new cache's entries is mapped with its recorded
		// object.
		if (active == null || !active.equals(next))
		{
			if (active != null)
				deactivate(active);
			active = next;
			Enumeration e = next.entries.keys();
			while (e.hasMoreElements())
			{
				NamedState entry = (NamedState) e.nextElement();
				next.map(entry, next.entries.get(entry));
			}
		}
	}

	protected static void deactivate(final ServiceCache prev)
	{
		// Only the active cache is affected; passing any other cache changes nothing.
		if (active.equals(prev))
		{
			Enumeration e = active.entries.keys();
			while (e.hasMoreElements())
				prev.map((NamedState) e.nextElement());
			active = null;
		}
	}

	protected void loadResource(final int index, final String name)
	{
		// The image copy is mapped but not added to entries, so a later activate does not map it
		// again.
		NamedState entry = IconRegistry.getIcon(name);
		if (entry != null)
		{
			Object o = resourceMap.get(name);
			if (o instanceof Resource)
				map(entry, ((Resource) o).copy());
			else
			if (o instanceof AnimatedGraphic)
				map(entry, ((AnimatedGraphic) o).copy());
			// The slot gets the entry even when resourceMap holds no image for the name.
			cache[index] = entry;
		}
		else
			// unknown key: store the placeholder image instead
			storeEntry(index, Skin.badImage.copy());
	}

	protected void storeEntry(final int index, final Object o)
	{
		// The placeholder goes under the icon registered with the index as a decimal string, for
		// example "3" for slot 3. If no such icon exists, nothing is stored.
		NamedState entry = IconRegistry.getIcon(Integer.toString(index));
		if (entry != null)
		{
			map(entry, o);
			entries.put(entry, o);
			cache[index] = entry;
		}
	}
}
