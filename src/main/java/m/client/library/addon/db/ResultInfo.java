/*
 * Holds the outcome of a database file operation (status, error text, and the file's path, alias,
 * full source path and name), filled by callers through the setters.
 */
package m.client.library.addon.db;

public class ResultInfo {
    public String status;
    public String error;
    public String path;
    public String alias;
    public String source;
    public String name;

    /**
     * Defaults to SUCCESS with every text field empty, so a caller reporting failure must
     * overwrite status and set error, and unset fields stay empty strings rather than null.
     */
    public ResultInfo() {
        status = "SUCCESS";
        error = "";
        path = "";
        alias = "";
        source = "";
        name = "";
    }

    public String getAlias() {
        return alias;
    }

    public String getError() {
        return error;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getSource() {
        return source;
    }

    public String getStatus() {
        return status;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
