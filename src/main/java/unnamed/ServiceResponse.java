/*
 * An immutable pair of a name and an id, set once in the constructor and read through getters;
 * nothing here checks the sign of the id.
 */
package unnamed;

/** An answer of the payment service; a negative id marks one that is to be dropped. */
public class ServiceResponse {
    private final String name;
    private final long id;

    public ServiceResponse(String name, long id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }
}
