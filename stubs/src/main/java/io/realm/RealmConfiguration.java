// Stands in for Realm's RealmConfiguration: names the (in-memory) store a Realm opens.
package io.realm;

public class RealmConfiguration {
    final String name;
    final long schemaVersion;
    /**
     * This flag is stored but nothing here acts on it. The store is in memory and has no schema,
     * while Realm deletes the file when a migration is needed.
     */
    final boolean deleteRealmIfMigrationNeeded;

    private RealmConfiguration(Builder b) {
        name = b.name;
        schemaVersion = b.schemaVersion;
        deleteRealmIfMigrationNeeded = b.deleteRealmIfMigrationNeeded;
    }

    public static class Builder {
        private String name = "default.realm";
        private long schemaVersion;
        private boolean deleteRealmIfMigrationNeeded;

        public Builder name(String name) {
            if (name == null || name.isEmpty()) throw new IllegalArgumentException("A non-empty name is required");
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) throw new IllegalArgumentException("Schema version must be >= 0");
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            deleteRealmIfMigrationNeeded = true;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
