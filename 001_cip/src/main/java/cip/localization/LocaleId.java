/*
 * Value object keyed by a name and a value string; equals requires exactly the same class and both
 * strings equal, and hashCode combines the same two fields so equal ids hash alike.
 */
package cip.localization;

public final class LocaleId {
    static final LocaleId UNASSIGNED =
        new LocaleId("UNASIGNED", "");

    final String name;
    final String value;

    public LocaleId(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if ((obj == null) || (getClass() != obj.getClass()))
            return false;
        LocaleId id = (LocaleId)obj;
        return name.equals(id.name) && value.equals(id.value);
    }

    @Override
    public int hashCode() {
        return 31 * name.hashCode() + value.hashCode();
    }
}
