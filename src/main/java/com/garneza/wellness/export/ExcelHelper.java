/*
 * Moves the app's seven record tables between the database and one zip archive. For export, each
 * table is written by its own method to a CSV file with a heading row, and the seven paths are
 * collected in a fixed order. They are then zipped through the parent's zipFiles, and the archive
 * is either returned after the CSVs are deleted or offered to other apps through a send chooser.
 * For import, the parent's unzipFile extracts the archive, each known CSV is parsed row by row
 * into an ImportDto, and the lists are saved once every file has been read.
 */
package com.garneza.wellness.export;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.garneza.wellness.R;
import com.garneza.wellness.models.CustomSymptom;
import com.garneza.wellness.models.EntryCustomSymptom;
import com.garneza.wellness.models.EntryMedication;
import com.garneza.wellness.models.EntryV2;
import com.garneza.wellness.models.Medication;
import com.garneza.wellness.models.SamsungHealth;
import com.garneza.wellness.models.TimestampedNote;
import com.opencsv.CSVReader;
import com.opencsv.CSVWriter;
import com.opencsv.exceptions.CsvValidationException;
import com.orm.SugarRecord;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.List;

public class ExcelHelper extends FileHelper {

    /**
     * Archive name used by both export paths, so each export replaces the archive left by the
     * previous one in the same directory.
     */
    public static String EXPORT_FILENAME = "export.emoodsw";
    /**
     * Subdirectory under the base storage directory chosen by getOutputFilePath; it holds both the
     * CSVs and the archive for the upload export.
     */
    public static final String DROPBOX_EXPORT_DIR = "temp/";

    /**
     * Kept here as well because the parent's copy is private; it is needed for strings and for
     * starting the chooser.
     */
    private Context context;

    public ExcelHelper(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Extends Throwable rather than Exception, so the catch (Exception) block in exportTo does not
     * catch it and it reaches the caller unchanged.
     */
    public static class ExportFailedException extends Throwable {

    }
    /**
     * Replaces any exception raised while zipping; the underlying error is only printed.
     */
    public static class ZipFailedException extends Throwable {

    }

    /**
     * Writes the CSVs and the archive under temp/, then deletes the CSVs so only the archive
     * remains. If zipping throws, the deletion step is not reached.
     */
    public File exportToExcelForDropbox() throws ExportFailedException, ZipFailedException, IOException {
        String path = getOutputFilePath(EXPORT_FILENAME, DROPBOX_EXPORT_DIR);
        String[] csvNames = exportEachTableToAFile(DROPBOX_EXPORT_DIR);
        exportTo(path, csvNames);
        deleteFiles(csvNames);
        return new File(path);
    }

    private void deleteFiles(String[] files) {
        for (int i = 0 ; i < files.length ; i++) {
            File f = new File(files[i]);
            if (f.exists()) {
                f.delete();
            }
        }
    }

    /**
     * Same export as the upload variant but in the base directory, and the CSVs are kept;
     * shareViaEmail starts the chooser and returns without waiting for the user.
     */
    public void exportToExcelAndShare() throws ExportFailedException, ZipFailedException, IOException {
        String path = getOutputFilePath(EXPORT_FILENAME, null);
        String[] csvNames = exportEachTableToAFile(null);
        exportTo(path, csvNames);
        shareViaEmail(path);
    }

    /**
     * Reads an archive made by the export back in: each CSV is unzipped into import/, its heading
     * line skipped and every row turned into its model, which keeps its exported id. Then all rows
     * are saved.
     */
    public ImportDto importFromZip(InputStream in) throws IOException, CsvValidationException, ParseException {
        ImportDto dto = new ImportDto();
        // Each name is already extracted into import/, so resolving the same name with that
        // directory opens the extracted file.
        for (String name : unzipFile(in)) {
            CSVReader reader = new CSVReader(new FileReader(getOutputFilePath(name, "import")));
            // The first line is the heading row written by the export methods and must not be
            // parsed as data.
            reader.skip(1);
            String[] row;
            while ((row = reader.readNext()) != null) {
                // Matching is by exact file name; an entry that matches none of the seven names is
                // still read through, but its rows are dropped.
                switch (name) {
                    case Medication.CSV_FILENAME: dto.addMedication(Medication.fromArray(row)); break;
                    case EntryV2.CSV_FILENAME: dto.addEntry(EntryV2.fromArray(row)); break;
                    case CustomSymptom.CSV_FILENAME: dto.addCustomSymptom(CustomSymptom.fromArray(row)); break;
                    case EntryCustomSymptom.CSV_FILENAME: dto.addEntryCustomSymptom(EntryCustomSymptom.fromArray(row)); break;
                    case EntryMedication.CSV_FILENAME: dto.addEntryMedication(EntryMedication.fromArray(row)); break;
                    case TimestampedNote.CSV_FILENAME: dto.addTimestampedNote(TimestampedNote.fromArray(row)); break;
                    case SamsungHealth.CSV_FILENAME: dto.addSamsungHealthData(SamsungHealth.fromArray(row)); break;
                }
            }
            reader.close();
        }
        // Saving starts only after every file has been parsed, so a ParseException or CSV error in
        // any row leaves the database unchanged. Each list goes through its own saveInTx call, in
        // the order shown.
        SugarRecord.saveInTx(dto.getMedications());
        SugarRecord.saveInTx(dto.getEntries());
        SugarRecord.saveInTx(dto.getCustomSymptoms());
        SugarRecord.saveInTx(dto.getEntryCustomSymptoms());
        SugarRecord.saveInTx(dto.getEntryMedications());
        SugarRecord.saveInTx(dto.getTimestampedNotes());
        SugarRecord.saveInTx(dto.getSamsungHealthData());
        return dto;
    }

    /**
     * A null archive path or CSV path gives ExportFailedException, which passes the catch below
     * because it is not an Exception. An exception from zipFiles, such as an IOException, becomes
     * ZipFailedException.
     */
    private void exportTo(String path, String[] csvNames) throws ExportFailedException, ZipFailedException {
        try {
            for (int i=0 ; i < csvNames.length ; i++) {
                if (csvNames[i] == null || path == null) {
                    throw new ExportFailedException();
                }
            }
            zipFiles(csvNames, path);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ZipFailedException();
        }
    }

    private String[] exportEachTableToAFile(String directory) throws IOException {
        // One slot per table, and the slot order sets the order of entries in the archive. Each
        // export method returns the path it was given, so every slot holds a full path.
        String[] names = new String[7];

        names[0] = exportMedications(getOutputFilePath(Medication.CSV_FILENAME, directory));
        names[1] = exportEntries(getOutputFilePath(EntryV2.CSV_FILENAME, directory));
        names[2] = exportCustomSymptoms(getOutputFilePath(CustomSymptom.CSV_FILENAME, directory));
        names[3] = exportEntryCustomSymptoms(getOutputFilePath(EntryCustomSymptom.CSV_FILENAME, directory));
        names[4] = exportEntryMedications(getOutputFilePath(EntryMedication.CSV_FILENAME, directory));
        names[5] = exportTimestampedNotes(getOutputFilePath(TimestampedNote.CSV_FILENAME, directory));
        names[6] = exportSamsungHealthData(getOutputFilePath(SamsungHealth.CSV_FILENAME, directory));

        return names;
    }

    private void shareViaEmail(String path) {
        File file = new File(path);

        Intent email = new Intent(Intent.ACTION_SEND);
        email.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.e_export));
        email.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.e_email_body));
        email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority is the package name plus a fixed suffix and must match a FileProvider
        // declared in the manifest; otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context,
                                             context.getApplicationContext().getPackageName() + ".com.garneza.wellness.genericfileprovider",
                                             file);
        email.putExtra(Intent.EXTRA_STREAM, uri);
        // Sets the data and the type in one call, because setType alone clears the data and
        // setData alone clears the type.
        email.setDataAndType(uri, "application/emoods");
        context.startActivity(Intent.createChooser(email, context.getString(R.string.e_send_mail)));
    }

    /**
     * find with a null where clause and null arguments returns every row. The heading row comes
     * first, then one line per record from toArray, so an empty table gives a file with only the
     * heading. FileWriter replaces any existing file at output.
     */
    private String exportEntries(String output) throws IOException {
        List<EntryV2> entries = EntryV2.find(EntryV2.class, null, null);
        CSVWriter entryWriter = new CSVWriter(new FileWriter(output));

        entryWriter.writeNext(EntryV2.CSV_HEADING);
        for (EntryV2 e : entries) {
            entryWriter.writeNext(e.toArray());
        }

        entryWriter.close();

        return output;
    }

    /**
     * Same heading-then-rows pattern as exportEntries, for medications.
     */
    private String exportMedications(String output) throws IOException {
        List<Medication> meds = Medication.find(Medication.class, null, null);
        CSVWriter medWriter = new CSVWriter(new FileWriter(output));

        medWriter.writeNext(Medication.CSV_HEADING);
        for (Medication m : meds) {
            medWriter.writeNext(m.toArray());
        }

        medWriter.close();

        return output;
    }

    /**
     * Same pattern for custom symptoms.
     */
    private String exportCustomSymptoms(String output) throws IOException {
        List<CustomSymptom> css = CustomSymptom.find(CustomSymptom.class, null, null);
        CSVWriter csWriter = new CSVWriter(new FileWriter(output));

        csWriter.writeNext(CustomSymptom.CSV_HEADING);
        for (CustomSymptom cs : css) {
            csWriter.writeNext(cs.toArray());
        }

        csWriter.close();

        return output;
    }

    /**
     * Same pattern for the entry-to-custom-symptom rows.
     */
    private String exportEntryCustomSymptoms(String output) throws IOException {
        List<EntryCustomSymptom> ecss = EntryCustomSymptom.find(EntryCustomSymptom.class, null, null);
        CSVWriter ecsWriter = new CSVWriter(new FileWriter(output));

        ecsWriter.writeNext(EntryCustomSymptom.CSV_HEADING);
        for (EntryCustomSymptom ecs : ecss) {
            ecsWriter.writeNext(ecs.toArray());
        }

        ecsWriter.close();

        return output;
    }

    /**
     * Same pattern for the entry-to-medication rows.
     */
    private String exportEntryMedications(String output) throws IOException {
        List<EntryMedication> ems = EntryMedication.find(EntryMedication.class, null, null);
        CSVWriter emWriter = new CSVWriter(new FileWriter(output));

        emWriter.writeNext(EntryMedication.CSV_HEADING);
        for (EntryMedication em : ems) {
            emWriter.writeNext(em.toArray());
        }

        emWriter.close();

        return output;
    }

    /**
     * Same pattern for timestamped notes.
     */
    private String exportTimestampedNotes(String output) throws IOException {
        List<TimestampedNote> tns = TimestampedNote.find(TimestampedNote.class, null, null);
        CSVWriter tnWriter = new CSVWriter(new FileWriter(output));

        tnWriter.writeNext(TimestampedNote.CSV_HEADING);
        for (TimestampedNote tn : tns) {
            tnWriter.writeNext(tn.toArray());
        }

        tnWriter.close();

        return output;
    }

    /**
     * Same pattern for the SamsungHealth rows, the seventh and last file in the archive.
     */
    private String exportSamsungHealthData(String output) throws IOException {
        List<SamsungHealth> shs = SamsungHealth.find(SamsungHealth.class, null, null);
        CSVWriter shWriter = new CSVWriter(new FileWriter(output));

        shWriter.writeNext(SamsungHealth.CSV_HEADING);
        for (SamsungHealth sh : shs) {
            shWriter.writeNext(sh.toArray());
        }

        shWriter.close();

        return output;
    }
}
