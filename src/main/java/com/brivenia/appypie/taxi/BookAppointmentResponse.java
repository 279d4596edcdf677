package com.brivenia.appypie.taxi;

import com.brivenia.appypie.taxi.pojo.DisputeResponse;

/** The updateSlaveReview answer. */
public class BookAppointmentResponse extends DisputeResponse {
}
