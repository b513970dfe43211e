package cn.callalin.android.core.db;

/**
 * Entity stored by Db; its id is the "_id" key column, null until the entity is inserted.
 */
public class IdEntity {
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
