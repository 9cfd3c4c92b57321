// Stand-in for EasyProtector's emulator check, which no registry serves: told what was found.
package com.lahm.library;

public interface EmulatorCheckCallback {
    void findEmulator(String emulatorInfo);
}
