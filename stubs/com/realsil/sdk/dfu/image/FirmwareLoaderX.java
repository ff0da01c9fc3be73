// Stand-in for the Realtek DFU SDK (com.realsil.sdk.dfu, not served): loads a firmware file. The
// vendor's pack layout is not known here, so a file is one image, the "App Image" of bit 0.
package com.realsil.sdk.dfu.image;

import com.realsil.sdk.dfu.exception.LoadFileException;
import com.realsil.sdk.dfu.model.BinInfo;
import com.realsil.sdk.dfu.model.FileTypeInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;

public class FirmwareLoaderX {

    public static BinInfo loadImageBinInfo(LoadParams params) throws LoadFileException {
        return load(params.filePath, params.fileSuffix);
    }

    /** Reads the file: it must exist, end in the suffix (when one is given) and hold bytes. */
    public static BinInfo load(String filePath, String fileSuffix) throws LoadFileException {
        if (filePath == null || !new File(filePath).isFile()) {
            throw new LoadFileException("no firmware file at " + filePath, LoadFileException.ERROR_FILE_NOT_FOUND);
        }
        if (fileSuffix != null && !fileSuffix.isEmpty() && !filePath.toLowerCase().endsWith("." + fileSuffix.toLowerCase())) {
            throw new LoadFileException("not a ." + fileSuffix + " file: " + filePath, LoadFileException.ERROR_FILE_SUFFIX);
        }
        byte[] data;
        try {
            data = Files.readAllBytes(new File(filePath).toPath());
        } catch (IOException e) {
            throw new LoadFileException(e.getMessage(), LoadFileException.ERROR_READ);
        }
        if (data.length == 0) {
            throw new LoadFileException("empty firmware file " + filePath, LoadFileException.ERROR_FILE_EMPTY);
        }
        return new BinInfo(filePath, data, Collections.singletonList(new FileTypeInfo(0, "App Image")));
    }
}
