/*
 * Turns a list of image files into one PDF, giving each image its own page that matches the
 * image's size, with no margins and the image placed at the bottom-left corner.
 */
package com.dravovo.mdroid.tools;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class PdfUtils {

    /**
     * Writes a PDF at pdfPath with one page per image, each page the size of its image. Returns
     * pdfPath.
     */
    public static String CreatePDFDoc(String pdfPath, List<String> imagePaths) throws IOException, DocumentException {
        if (imagePaths == null || imagePaths.isEmpty()) {
            throw new IOException("no image for " + pdfPath);
        }
        Document doc = new Document();
        PdfWriter.getInstance(doc, new FileOutputStream(pdfPath));
        try {
            for (int i = 0; i < imagePaths.size(); i++) {
                Image img = Image.getInstance(imagePaths.get(i));
                doc.setPageSize(new Rectangle(img.getWidth(), img.getHeight()));
                doc.setMargins(0, 0, 0, 0);
                // The page size is set before open for the first page and before newPage for each
                // later page, because each page takes the size that is current when it starts.
                if (i == 0) {
                    doc.open();
                } else {
                    doc.newPage();
                }
                img.setAbsolutePosition(0, 0);
                doc.add(img);
            }
        } finally {
            // If the first image fails to load, the document was never opened, so it is closed
            // only when open; closing is what completes the file.
            if (doc.isOpen()) {
                doc.close();
            }
        }
        return pdfPath;
    }
}
