package me.tallalia.utils.v6.file;

import java.io.File;

import lombok.Setter;
import me.tallalia.utils.v6.json.JsonWrapper;

/**
 * This class loads and saves stored json into a file
 */
public class JsonFileStorage extends JsonWrapper {
    private final File path;
    @Setter
    private boolean prettyPrint = false;

    /**
     * Only creates the file and never reads it, so load() must be called to fill the json. Parent
     * folders are not created here. A failure surfaces as a NullPointerException.
     */
    public JsonFileStorage(File path) {
        this.path = path;
        try {
            if (!path.exists())
                path.createNewFile();
        } catch (Throwable t) {
            t.printStackTrace();
            throw new NullPointerException("Invalid JFS");
        }
    }

    /**
     * Reads the json file and overrides current json
     */
    public void load() {
        setRoot(JsonWrapper.getFromJsonString(new String(FileUtils.readBytes(path))).root());
    }

    /**
     * Saves the json inserted into this object into the json file.
     */
    public void save() {
        // Recreates the file and its parent folders if they were removed after construction.
        FileUtils.createIfNotExists(path);
        FileUtils.writeBytes(path, toJsonString(prettyPrint).getBytes());
    }
}
