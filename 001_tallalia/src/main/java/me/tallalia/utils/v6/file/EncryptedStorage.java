/*
 * Keeps a JSON tree in memory and stores it in a file encrypted with an AES key. The constructor
 * decrypts an existing file into the root, and save encrypts the current root and writes it over
 * the file. When the file is absent, the constructor creates it and leaves the root as an empty
 * object, so the first save writes the initial content.
 */
package me.tallalia.utils.v6.file;

import com.google.gson.JsonObject;

import java.io.File;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;
import me.tallalia.utils.v6.json.JsonWrapper;

public class EncryptedStorage extends JsonWrapper {
  private final File path;
  private final SecretKeySpec key;

  @SneakyThrows
  public EncryptedStorage(File path, byte[] key) {
    super(new JsonObject());

    this.path = path;
    this.key = new SecretKeySpec(key, "AES");

    try {
      if (!path.exists()) {
        FileUtils.createIfNotExists(path);
        // Returning here skips decryption, because a newly created file holds no ciphertext yet.
        return;
      }
    } catch (Throwable t) {
      t.printStackTrace();
      throw new NullPointerException("Invalid EJS");
    }

    final Cipher cipher = Cipher.getInstance("AES");
    cipher.init(Cipher.DECRYPT_MODE, this.key);
    setRoot(JsonWrapper.getFromJsonString(new String(cipher.doFinal(FileUtils.readBytes(path)))).root());
  }

  @SneakyThrows
  public void save() {
    Cipher cipher = Cipher.getInstance("AES");
    cipher.init(Cipher.ENCRYPT_MODE, key);
    FileUtils.writeBytes(path, cipher.doFinal(root().toString().getBytes()));
  }
}
