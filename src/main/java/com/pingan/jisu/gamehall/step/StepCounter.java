/*
 * Counts steps from one of two sensor streams and writes them per hour into the step database. A
 * hardware step-detector event counts one step at once. Accelerometer samples go through a wave
 * detector, and each accepted wave drives a four-state machine: a five-second StepTimer buffers
 * steps in stepTemp, a tick with no new step resets to the start, and after the countdown a
 * ten-second Timer keeps counting live until stepNum stops changing. The step counts,
 * lastStepCount and the Context are static, so every instance, both timers and saveSteps share
 * them.
 */
package com.pingan.jisu.gamehall.step;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.CountDownTimer;

import com.pingan.jkframe.step.StepDataHelper;
import com.pingan.jkframe.step.StepDbManager;
import com.pingan.jkframe.util.DeviceUtil;
import com.pingan.jkframe.util.EncodeUtil;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public final class StepCounter implements SensorEventListener {

    /**
     * Static so that the static saveSteps can reach the database; each new StepCounter replaces
     * it.
     */
    private static Context context;

    private StepTimer stepTimer;

    /**
     * Accelerometer states: 0 start, 1 a five-second countdown buffering steps in stepTemp, 2
     * countdown passed, 3 each step counted into stepNum (the STATE_ fields).
     */
    private int state = 0;
    // 倒计时时间
    private long countdownTime = 1000 * 5;
    // 实时计步
    public static int stepNum = 0;
    // 倒计时计的步数
    public static int stepTemp = 0;
    private float[] tempValue = new float[6];
    /**
     * ave[1] scales each axis reading before averaging.
     */
    private float[] ave = new float[]{-12.236594f, -4f};

    /**
     * Kind of the last accepted turning point (0 or 1), or -1 after a rejected one; it keeps two
     * accepted turns of opposite kinds from directly following each other.
     */
    private int lastPossibleWave = -1;

    private float baseLine = 240;

    // 计步课题计时器
    private Timer codeTimer;
    private static long lastStepTime;
    private int STATE_START = 0, STATE_RUN = 1, STATE_COUNT_QIPAN = 2,
            STATE_IS_QIPAN = 3;
    // 上一次计步时间
    private static long stepTime = 0;
    /**
     * Period of the check that ends live counting once stepNum stops changing.
     */
    private long TIME_PERIOD = 1000 * 10;
    // 步阈值
    public static float threshold = 5f;

    public StepCounter(Context context) {
        StepCounter.context = context;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        synchronized (this) {
            // The step-detector path is taken only on API 19 and above and not on devices whose
            // lowercased brand contains the excluded name; each event is one step, and
            // saveSteps(0) adds 1 to the current hour.
            if (Build.VERSION.SDK_INT > 18 && sensor.getType() == Sensor.TYPE_STEP_DETECTOR && !DeviceUtil.getBrand().toLowerCase().contains("meizu")) {
                stepNum++;
                saveSteps(0);
                StepDataHelper.notifyStepChanged(context,
                        DeviceUtil.getToday());
            } else if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // Each axis becomes baseLine + value * ave[1] and the three are averaged; readings
                // (0, 0, 9.8) give (240 + 240 + 200.8) / 3 = 226.93.
                float dtemp = 0f;
                int xyz = 3;
                for (int t = 0; t < xyz; t++) {
                    dtemp += baseLine + event.values[t] * ave[1];
                }
                dtemp /= xyz;
                float average = dtemp;
                float type1 = (average > tempValue[0] ? 1
                        : (average < tempValue[0] ? -1 : 0));

                // A direction opposite to the last one makes the previous average a turning point.
                // Index 0 stores turns where the signal starts rising and index 1 turns where it
                // starts falling, and amplitude is the gap to the latest turn of the other kind.
                // Two equal samples in a row also pass, since -0f equals 0f, and count as index 1.
                if (type1 == -tempType[0]) {
                    int peakOrValley = (type1 > 0 ? 0 : 1);
                    tempValue2[peakOrValley][0] = tempValue[0];
                    float amplitude = Math.abs(tempValue2[peakOrValley][0]
                            - tempValue2[1 - peakOrValley][0]);
                    if (amplitude > threshold) {
                        // Beyond threshold, the amplitude must be over 2/3 of the previous
                        // amplitude and under three times it, and the last accepted turn must not
                        // be of the opposite kind. After an accepted kind-0 turn the next kind-1
                        // turn is rejected and resets lastPossibleWave, so the following kind-0
                        // turn can be accepted again.
                        boolean condition2 = (amplitude > tempValue1[0] * 2f / 3f);
                        boolean condition3 = (tempValue1[0] > (amplitude / 3f));
                        boolean condition4 = (lastPossibleWave != 1 - peakOrValley);
                        if (condition2 && condition3 && condition4) {
                            lastStepTime = System.currentTimeMillis();
                            // Accepted turns under 200 ms after the last counted one are skipped
                            // and do not move stepTime.
                            if (lastStepTime - stepTime > 200) {
                                lastPossibleWave = peakOrValley;
                                stepTime = lastStepTime;
                                if (state == STATE_START) {
                                    stepTimer = new StepTimer(countdownTime);
                                    stepTimer.start();
                                    state = STATE_RUN;
                                } else if (state == STATE_RUN) {
                                    stepTemp++;
                                } else if (state == STATE_COUNT_QIPAN) {
                                    // The wave that enters counting mode is not counted; it only
                                    // starts this daemon Timer, which checks stepNum at once and
                                    // then every TIME_PERIOD.
                                    codeTimer = new Timer(true);
                                    // 定时检查步数是否变化，没有变化则回到初始状态
                                    TimerTask task = new TimerTask() {
                                        @Override
                                        public void run() {
                                            // Runs on the Timer's own thread, outside the
                                            // synchronized block; the first run only records
                                            // stepNum, because lastStepCount was cleared when the
                                            // countdown finished.
                                            if (lastStepCount == stepNum) {
                                                codeTimer.cancel();
                                                state = STATE_START;
                                                lastStepCount = -1;
                                                stepTemp = 0;
                                            } else {
                                                lastStepCount = stepNum;
                                            }
                                        }
                                    };
                                    codeTimer.schedule(task, 0, TIME_PERIOD);
                                    state = STATE_IS_QIPAN;
                                } else if (state == STATE_IS_QIPAN) {
                                    // Passing stepTemp makes the first live step also write the
                                    // steps buffered in the countdown, and saveSteps then zeroes
                                    // them: 7 buffered steps make that first save add 8 to the
                                    // hour.
                                    stepNum++;
                                    saveSteps(stepTemp);

                                    StepDataHelper.notifyStepChanged(context,
                                            DeviceUtil.getToday());
                                }

                            }
                        } else {
                            lastPossibleWave = -1;
                        }
                    }
                    // Every turning point's amplitude, whether or not it passed the threshold,
                    // becomes the reference for the next checks.
                    tempValue1[0] = amplitude;
                }
                tempType[0] = type1;
                tempValue[0] = average;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    // 倒计时期间步数不再增加则重置，倒计时结束后累加步数并进入下一状态
    final class StepTimer extends CountDownTimer {

        public StepTimer(long millisInFuture) {
            super(millisInFuture, 1000);
        }

        @Override
        public void onFinish() {
            // The buffered steps join stepNum, but stepTemp is kept for the first live save;
            // clearing lastStepCount makes the counting Timer's first check record stepNum rather
            // than match it.
            stepTimer.cancel();
            stepNum = stepNum + stepTemp;
            lastStepCount = -1;
            // 下个状态
            state = STATE_COUNT_QIPAN;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // A tick with stepTemp unchanged since the previous tick drops the buffer: 3 at one
            // tick and still 3 at the next returns to the start with stepTemp 0.
            if (lastStepCount == stepTemp) {
                stepTimer.cancel();
                state = STATE_START;
                lastStepCount = -1;
                stepTemp = 0;
            } else {
                lastStepCount = stepTemp;
            }
        }
    }

    /**
     * @param i 在本小时步数上额外累加的步数（另外再加 1）
     */
    private static void saveSteps(int i) {
        Calendar c = Calendar.getInstance();
        int[] myPedometerInfo = StepDbManager.getInstance(StepCounter.context).getHourlySteps(
                DeviceUtil.getToday());
        // 得到数据库帮助对象
        StepDbManager.getInstance(StepCounter.context);
        // 通过update_date字段判断是否已经有今天的数据，如果有则更新，没有的话插入数据
        if (StepDbManager.findSyncFlag(DeviceUtil.getToday()) != null) {
            // Hour 9 stored at 120 with i equal to 0 writes 121 into column period9.
            int goalNumCount = (i + 1 + myPedometerInfo[c.get(Calendar.HOUR_OF_DAY)]);
            String strCountWrite = "" + goalNumCount;
            int updateTime = c.get(Calendar.HOUR_OF_DAY);
            StepDbManager myDbHelper = StepDbManager
                    .getInstance(StepCounter.context);
            SQLiteDatabase db = StepDbManager.dbHelper
                    .getWritableDatabase();
            ContentValues values = new ContentValues();
            String period = "period";
            // The stored value is the encoding of the count, column name, hour, date and a key
            // built from keySeed, not the bare count.
            String encodeStr = strCountWrite + period + updateTime
                    + DeviceUtil.getToday();

            values.put(period + updateTime,
                    EncodeUtil.encode(encodeStr + StepDataHelper
                            .buildKey(myDbHelper.keySeed)));

            db.update("step_table", values, "update_date=?",
                    new String[]{DeviceUtil.getToday()});
        } else {
            StepDbManager
                    .getInstance(StepCounter.context).insertRecord(
                            DeviceUtil.getToday(),
                            c.get(Calendar.HOUR_OF_DAY),
                            (i + 1),
                            "false");
        }

        StepCounter.stepTemp = 0;
    }

    /**
     * StepTimer compares it with stepTemp and the counting Timer with stepNum; -1 means no count
     * has been recorded since the last reset.
     */
    public static int lastStepCount = -1;

    private float tempValue1[] = new float[6];
    // 存储波峰或者波谷的值
    private float tempValue2[][] = new float[][]{new float[6],
            new float[6]};
    private float tempType[] = new float[6];
}
