/*
 * Turns a text payload into a black-and-white Android Bitmap of a QR or Aztec barcode using ZXing.
 * The public method picks a writer and a ZXing format. The private overload encodes with fixed
 * hints, then scales the module matrix to the requested size. Encoding failures become a failed
 * JobResult carrying a TicketValidationError with code 108.
 */
package com.belsavik.talrovo.sdk.jobs.barcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.aztec.AztecWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.ticket.TicketValidationError;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket.BarcodeFormat;

import java.util.HashMap;

public class EncodeBarcodeJob {

    private final ExceptionToErrorConverter exceptionToErrorConverter;

    public EncodeBarcodeJob(ExceptionToErrorConverter exceptionToErrorConverter) {
        this.exceptionToErrorConverter = exceptionToErrorConverter;
    }

    /**
     * Only QR picks the QR writer. Every other BarcodeFormat value falls to the default branch and
     * is encoded as Aztec.
     */
    public JobResult<Bitmap> encodeBarcode(String payload, BarcodeFormat barcodeFormat, int maximumHeightWidth) {
        Writer barcodeWriter;
        com.google.zxing.BarcodeFormat barcodeFormatForEncoding;
        switch (barcodeFormat) {
            case QR:
                barcodeWriter = new QRCodeWriter();
                barcodeFormatForEncoding = com.google.zxing.BarcodeFormat.QR_CODE;
                break;

            default:
                barcodeWriter = new AztecWriter();
                barcodeFormatForEncoding = com.google.zxing.BarcodeFormat.AZTEC;
                break;
        }
        return encodeBarcode(barcodeWriter, payload, barcodeFormatForEncoding, maximumHeightWidth);
    }

    private JobResult<Bitmap> encodeBarcode(Writer barcodeWriter, String payload, com.google.zxing.BarcodeFormat barcodeFormat, int maximumHeightWidth) {
        try {
            // ISO_8859_1 sets how the payload characters are encoded. A margin of 0 asks the
            // writer not to add a quiet zone, so the bitmap is only the code itself.
            HashMap<EncodeHintType,Object> hintsMap = new HashMap<EncodeHintType, Object>();
            hintsMap.put(EncodeHintType.CHARACTER_SET, "ISO_8859_1");
            hintsMap.put(EncodeHintType.MARGIN, 0);
            // Asking for a width and height of 0 lets the writer return the matrix at its natural
            // size. Scaling happens afterwards in convertBitMatrix.
            Bitmap bitmap = convertBitMatrix(
                    barcodeWriter.encode(payload, barcodeFormat, 0, 0, hintsMap),
                    maximumHeightWidth);
            return new JobResult<Bitmap>(bitmap, null);
        } catch (WriterException writerException) {
            // Only WriterException is caught and turned into an error result. Any other exception
            // thrown by the writer goes up to the caller.
            return notifyError(108, exceptionToErrorConverter.convertExceptionToError(writerException));
        }
    }

    /**
     * The TicketValidationError gets the code and the converted cause, but no message.
     */
    private JobResult<Bitmap> notifyError(int errorCode, Error underlyingError) {
        TicketValidationError e = new TicketValidationError(errorCode, underlyingError);
        return new JobResult<>(null, e);
    }

    private Bitmap convertBitMatrix(BitMatrix bitMatrix, int maximumHeightWidth) {
        int matrixWidth = bitMatrix.getWidth();
        int matrixHeight = bitMatrix.getHeight();
        // RGB_565 has no alpha channel, so every pixel is opaque black or white. Width and height
        // are scaled separately from the matrix size, and scaling with filtering off keeps module
        // edges hard.
        Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.RGB_565);
        for (int pixelX = 0; pixelX < matrixWidth; pixelX++) {
            for (int pixelY = 0; pixelY < matrixHeight; pixelY++) {
                // One bitmap pixel per matrix module: a set bit is black and a clear bit is white.
                bitmap.setPixel(pixelX, pixelY, bitMatrix.get(pixelX, pixelY) ? Color.BLACK : Color.WHITE);
            }
        }

        // Scaling is by whole multiples only, to keep modules sharp; e.g. a 27-wide matrix with a
        // maximum of 300 scales by 11 to 297. A maximum smaller than the matrix keeps a factor of
        // 1, one pixel per module.
        return Bitmap.createScaledBitmap(bitmap, matrixWidth * Math.max(1, maximumHeightWidth/matrixWidth), matrixHeight * Math.max(1, maximumHeightWidth/matrixHeight), false);
    }
}
