package app.data;

import android.util.Base64;

import com.belberex.ecgo.common.DeviceSettings;

public class RecordWaveData extends RecordSettings {
    int[][] waveData;

    private int bloodGroup;

    private int gender;
    private int requestId;

    private String phone;
    private String patientName;

    public void loadWaveData(String[] data, int channelType, int visibleRows){
        setChannelType(channelType);
        // Rows are preallocated as samplesPerSecond * (visibleRows + 6) + sampleRates * 3. For
        // example, width 250, 4 rows and rate 250 give 250 * 10 + 750 = 3250 ints.
        this.waveData = new int[DeviceSettings.channelCounts[channelType]][(DeviceSettings.samplesPerSecond[channelType] * (visibleRows + 6)) + (DeviceSettings.sampleRates[channelType] * 3)];
        byte[] tmp;
        for(int i = 0 ; i < data.length; i++){
            tmp = Base64.decode(data[i], Base64.DEFAULT);
            // Each decoded channel replaces its preallocated row, so its length is the decoded
            // byte count. Rows past data.length stay zero-filled. data may hold at most
            // channelCounts[channelType] entries.
            waveData[i] = new int[tmp.length];
            for(int j = 0; j < tmp.length; j++){
                // The mask reads each byte as unsigned, so samples run 0..255 rather than
                // -128..127.
                waveData[i][j] = (0x000000FF & tmp[j]);
            }
        }
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setUserId(int userId) {

    }

    public int getBloodGroup() {
        return bloodGroup;
    }

    public int[][] getWaveData() {
        return waveData;
    }

    public String getPhone() {
        return phone;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setBloodGroup(int bloodGroup) {
        this.bloodGroup = bloodGroup;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getGender() {
        return gender;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public String getPatientName() {
        return patientName;
    }

}
