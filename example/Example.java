import com.zalrito.common.hdf.util.ApdmHDFUtils;
import com.zalrito.common.hdf.util.ApdmHDFtoJson;

import java.io.File;

/**
 * A caller's use of the library: exports the recording given by path to JSON beside it, then
 * de-identifies a copy of it in the same folder.
 */
public class Example {

    /**
     * Needs the recording path as the first argument. The two-argument de-identify leaves that
     * file in place, so the export can read it.
     */
    public static void main(String[] args) throws Exception {
        String recording = args[0];
        ApdmHDFtoJson.exportToJson(recording, recording + ".json");
        File copy = ApdmHDFUtils.deIdentifyFile(recording, recording + ".copy.h5");
        System.out.println("JSON: " + recording + ".json");
        System.out.println("De-identified copy: " + copy);
    }
}
