/*
 * Holds a shared static table of annotation label strings; the array is public and not final, so
 * any code can read or replace its entries.
 */
package app.ecg.wavelet;

public class EcgAnnotationCodes {
    public static String[] annotationCodes = new String[]{"notQRS", "qi", "LBBB", "RBBB", "ABERR", "PVC", "FUSION", "NPC", "APC", "SVPB", "VESC", "NESC", "PACE", "UNKNOWN", "NOISE", "q", "ARFCT", "Q", "STCH", "TCH", "SYSTOLE", "DIASTOLE", "NOTE", "MEASURE", "P", "BBB", "PACESP", "T", "RTM", "U", "LEARN", "FLWAV", "VFON", "VFOFF", "AESC", "SVESC", "LINK", "NAPC", "PFUSE", "[", "J", "RONT", "[p", "p]", "[t", "t]", "ECT", "r", "R", "s", "S"};
}
