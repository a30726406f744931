/*
 * Appends text lines to a log file named from a base name plus the current date, kept in a
 * subfolder of the launcher's data folder. The constructor makes the folder, and every write works
 * out the file name again.
 */
package me.tallalia.tccr.utils.l;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

import me.tallalia.tccr.TreasureLauncher;
import me.tallalia.utils.v6.file.FileUtils;

public final class DataWriter {

    private final File folder;
    private final String file;

    public DataWriter(String folder, String file) {
        this.file = file;
        this.folder = new File(TreasureLauncher.get().getDataFolder(), folder);
        if (!this.folder.exists()) {
            this.folder.mkdirs();
        }
    }

    public DataWriter(String file) {
        this("logs", file);
    }

    /**
     * Each call rebuilds the dated name, so writes after midnight go to the next day's file. It
     * then opens the file in append mode and closes it again. On an IOException the stack trace is
     * printed and that line is dropped.
     */
    public void writeLine(String line) {
        File f = new File(folder, getName(file));
        FileUtils.createIfNotExists(f);

        try {
            BufferedWriter out = new BufferedWriter(new FileWriter(f, true));
            out.append(line);
            out.append("\n");
            out.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Calendar.MONTH is zero-based, hence the + 1: 5 March 2024 gives "name_5_3_2024.log".
     */
    private String getName(String name) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);

        return name + "_" + day + "_" + month + "_" + year + ".log";
    }
}
