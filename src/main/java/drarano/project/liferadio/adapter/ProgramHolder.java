package drarano.project.liferadio.adapter;

import android.widget.TextView;

/**
 * Caches one program row's views so recycled rows skip findViewById.
 */
class ProgramHolder {
  final ProgramAdapter adapter;
  TextView title;
  TextView totalCount;

  ProgramHolder(ProgramAdapter adapter) {
    this.adapter = adapter;
  }
}
