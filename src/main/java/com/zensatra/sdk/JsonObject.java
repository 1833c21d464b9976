package com.zensatra.sdk;

import java.util.Map;
import java.util.Set;

/**
 * Members added through add are never null, because null is stored as JsonNull.INSTANCE. get
 * therefore returns null only for an absent name.
 */
public final class JsonObject extends JsonElement {
    public final ObjectMap<String, JsonElement> members;

    /** Creates an empty JsonObject. */
    public JsonObject() {
        members = new ObjectMap<String, JsonElement>();
    }

    /**
     * Returns the member named {@code memberName} from this {@code JsonObject}.
     *
     * @throws ClassCastException
     *             if the field is not a {@code JsonArray}.
     */
    public JsonArray getJsonArray(String memberName) {
        // A missing member yields null rather than throwing.
        return (JsonArray) members.get(memberName);
    }

    /**
     * Returns the member named {@code memberName} from this {@code JsonObject}.
     *
     * @throws ClassCastException
     *             if the field is not a {@code JsonObject}.
     */
    public JsonObject getJsonObject(String memberName) {
        return (JsonObject) members.get(memberName);
    }

    /**
     * Returns the member named {@code memberName} from this {@code JsonObject}.
     *
     * @throws ClassCastException
     *             if the field is not a {@code JsonPrimitive}.
     */
    public JsonPrimitive getJsonPrimitive(String memberName) {
        return (JsonPrimitive) members.get(memberName);
    }

    /**
     * Answers whether the object represents a JSON object which has the specified
     * member.
     *
     * @param memberName name of the member that is being checked for the presence.
     * @return true if the member is present, false otherwise.
     */
    public boolean has(String memberName) {
        // Also true for a member added with a null value, since it is stored as JsonNull.
        return members.containsKey(memberName);
    }

    /**
     * Compares the specified object to this {@code JsonObject} and returns whether they
     * are equivalent. To be equivalent, the specified object must be a {@code JsonObject}
     * having the same {@code JsonElement} values for each member.
     *
     * @param object
     *            the object to compare with this {@code JsonObject}.
     * @return {@code true} if the specified object is equal to this {@code JsonObject},
     *         {@code false} otherwise.
     * @see Object#hashCode
     */
    @Override
    public boolean equals(Object object) {
        // equals and hashCode both delegate to members, which keeps them consistent.
        return object == this || object instanceof JsonObject
                && ((JsonObject) object).members.equals(members);
    }

    /**
     * Removes the member specified by {@code memberName}.
     *
     * @param memberName
     *            the name of the member that should be removed.
     * @return the removed member, or {@code null} if there was none.
     */
    public JsonElement remove(String memberName) {
        return members.remove(memberName);
    }

    /**
     * Returns the hash code for this {@code JsonObject}.
     *
     * @return the hash code for this {@code JsonObject}.
     * @see #equals(Object)
     */
    @Override
    public int hashCode() {
        return members.hashCode();
    }

    /**
     * Returns the number of members that are present in this {@code JsonObject}.
     *
     * @return the number of members in this {@code JsonObject}.
     */
    public int size() {
        return members.size();
    }

    /**
     * Returns a {@code Set} of all available keys inside this {@code JsonObject}.
     *
     * @return a {@code Set} of all available keys inside this {@code JsonObject}.
     */
    public Set<String> keySet() {
        return members.keySet();
    }

    /**
     * Returns a {@code Set} of all available members inside this {@code JsonObject}. The
     * {@code Set} returned contains one {@code Map.Entry<String, JsonElement>} object
     * per member.
     *
     * @return entry set of all members of this {@code JsonObject}.
     */
    public Set<Map.Entry<String, JsonElement>> entrySet() {
        return members.entrySet();
    }

    /**
     * Adds the specified {@code JsonElement} to this {@code JsonObject} with the specified
     * {@code memberName}.
     *
     * @param memberName
     *            the name of the member that should be added.
     * @param member
     *            the member that should be added.
     */
    public void add(String memberName, JsonElement member) {
        // Substituting JsonNull lets has() and get() tell an explicit null apart from a missing
        // member.
        if (member == null) {
            member = JsonNull.INSTANCE;
        }
        members.put(memberName, member);
    }

    /**
     * Adds the specified {@code String} to this {@code JsonObject} with the specified
     * {@code memberName}.
     *
     * @param memberName
     *            the name of the member that should be added.
     * @param member
     *            the member that should be added.
     */
    public void add(String memberName, String member) {
        // wrap turns a null String into JsonNull instead of a primitive holding null.
        add(memberName, wrap(member));
    }

    /**
     * Adds the specified {@code Number} to this {@code JsonObject} with the specified
     * {@code memberName}.
     *
     * @param memberName
     *            the name of the member that should be added.
     * @param member
     *            the member that should be added.
     */
    public void add(String memberName, Number member) {
        add(memberName, wrap(member));
    }

    /**
     * Adds the specified {@code Boolean} to this {@code JsonObject} with the specified
     * {@code memberName}.
     *
     * @param memberName
     *            the name of the member that should be added.
     * @param member
     *            the member that should be added.
     */
    public void add(String memberName, Boolean member) {
        add(memberName, wrap(member));
    }

    /**
     * Adds the specified {@code Character} to this {@code JsonObject} with the specified
     * {@code memberName}.
     *
     * @param memberName
     *            the name of the member that should be added.
     * @param member
     *            the member that should be added.
     */
    public void add(String memberName, Character member) {
        add(memberName, wrap(member));
    }

    /** Wraps the specified {@code Object} into a {@code JsonElement}. */
    private JsonElement wrap(Object objectValue) {
        // Every non-null value becomes a JsonPrimitive.
        return objectValue == null ? JsonNull.INSTANCE : new JsonPrimitive(objectValue);
    }

    /**
     * Returns the element without a cast, unlike the typed getters.
     */
    public JsonElement get(String memberName) {
        return members.get(memberName);
    }

    /** Returns a copy of this object with deep copies of all members. */
    @Override
    public JsonObject deepCopy() {
        JsonObject deepCopy = new JsonObject();

        for (Map.Entry<String, JsonElement> entry : members.entrySet()) {
            // Values stored through add are never null, so deepCopy is called on a real element.
            // The copy keeps JsonNull members.
            deepCopy.add(entry.getKey(), entry.getValue().deepCopy());
        }
        return deepCopy;
    }
}
